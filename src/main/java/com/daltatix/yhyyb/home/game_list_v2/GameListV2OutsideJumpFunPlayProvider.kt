/*
 * Renders one outer-list row of view type 11 from a FunPlayItem, with a horizontal strip of game
 * cards above an auto-advancing banner. convert binds the row in order: it attaches the game
 * adapter, resets and re-registers the exposure scroll listener, loads the games, and then runs a
 * visibility check. onViewAttachedToWindow repeats that check when the row comes back on screen.
 * Card taps go through a debounced companion helper to the FunPlayListener, and exposure callbacks
 * also go to it. The game adapter and exposure listener belong to the provider instance, so every
 * row of this type shares them.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.BannerItem
import com.app.BaseProvider
import com.app.FunPlayItem
import com.app.ImageLoader
import com.app.ListItem
import com.app.Logger3
import com.app.ProductInfo
import com.app.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListV2BannerStyleOutsideJumpGameBinding
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyleOutsideJumpGameBinding
import com.daltatix.yhyyb.databinding.ItemGameListV2StyleOutsideJumpGameBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.youth.banner.adapter.BannerAdapter

class GameListV2OutsideJumpFunPlayProvider(private val listener: FunPlayListener) : BaseProvider() {

    /**
     * Host callbacks. Both pass the position inside the horizontal game strip, not the row's
     * position in the outer list.
     */
    interface FunPlayListener {
        fun onExposure(position: Int, productInfo: ProductInfo)
        fun onItemClick(position: Int, productInfo: ProductInfo)
    }

    companion object {
        /**
         * Ignores a tap on the same view within 800 ms of the last accepted one. It also ignores
         * any position whose item is not a ProductInfo. Only then does it forward the tap to the
         * host.
         */
        private fun onItemClick(
            provider: GameListV2OutsideJumpFunPlayProvider,
            adapter: BaseQuickAdapter<*, *>,
            view: View, position: Int,
        ) {
            if (!DebouncingUtils.isValid(view, 800)) {
                return
            }
            val productInfo = adapter.getItem(position) as? ProductInfo ?: return
            provider.listener.onItemClick(position, productInfo)
        }

    }

    /**
     * Created on the first bind and shared by every row this provider binds, so each convert
     * replaces its data.
     */
    private val gameListAdapter by lazy { OutsideJumpGameListAdapter() }

    private val exposureListener = object : ItemExposureOnScrollListener<String>() {

        override fun dataSize(): Int {
            return gameListAdapter.data.size
        }

        override fun onMarkItemExposure(position: Int, markKeyword: String) {}

        // Uses the product id as the mark keyword for positions inside the current data. Any other
        // position, such as -1 or the data size, is refused with a null keyword.
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            return if (position in 0..<gameListAdapter.data.size) {
                true to gameListAdapter.getItem(position).prdId
            } else {
                false to null
            }
        }

        // The bounds check keeps getItem inside the list. For example, with 3 games a reported
        // position of 3 is not forwarded.
        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            if (position in 0..<gameListAdapter.data.size) {
                listener.onExposure(position, gameListAdapter.getItem(position))
            }
        }
    }

    /**
     * Re-checks visibility for a recycled row that returns to the screen, so cards already showing
     * are reported without waiting for a scroll.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder, item: ListItem) {
        super.onViewAttachedToWindow(holder, item)
        Logger3.log(
            StringDecoder.decode(""),
            StringDecoder.decode("")
        )
        val binding = ItemGameListV2StyleOutsideJumpGameBinding.bind(
            holder.itemView
        )
        exposureListener.onUserVisible(binding.rvGameList)
    }

    override fun convert(holder: BaseViewHolder, item: ListItem) {
        // Binds only when the item's type equals 11 and the item is a FunPlayItem; otherwise it
        // returns without touching the views.
        val funPlayItem = if (item.itemType == itemViewType) item as? FunPlayItem else return
        if (funPlayItem == null) {
            return
        } else {
            val binding = ItemGameListV2StyleOutsideJumpGameBinding.bind(
                holder.itemView
            )
            binding.rvGameList.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            binding.rvGameList.adapter = gameListAdapter
            gameListAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                onItemClick(this, adapter, view, position)
            }
            // Removing before adding keeps a single registration when the same RecyclerView is
            // bound again. reset clears the state left from earlier data before the new games
            // arrive.
            binding.rvGameList.removeOnScrollListener(exposureListener)
            exposureListener.reset()
            binding.rvGameList.addOnScrollListener(exposureListener)

            // Fills a new mutable list from the item's games rather than handing the adapter the
            // item's own list.
            gameListAdapter.setNewInstance(mutableListOf<ProductInfo>().apply {
                addAll(funPlayItem.content.games)
            })
            // Runs after the data is set so the visibility check sees the new cards.
            exposureListener.onUserVisible(binding.rvGameList)
            val adapter = OutsideJumpGameBannerAdapter(funPlayItem.content.banners)

            // The cast throws ClassCastException unless the provider's context is a
            // FragmentActivity. The banner advances every 3000 ms.
            binding.banner.addBannerLifecycleObserver(context as FragmentActivity)
                .setAdapter(adapter)
                // vertical
                .setOrientation(1)
                .setLoopTime(3000)
        }

    }

    override val layoutId: Int get() = R.layout.item_game_list_v2_style_outside_jump_game

    override val itemViewType: Int get() = 11

    /**
     * Binds each game card: poster with placeholder and error drawable, name, star rating and
     * income text.
     */
    class OutsideJumpGameListAdapter : BaseQuickAdapter<ProductInfo, BaseViewHolder>(
        R.layout.item_game_list_v2_item_style_outside_jump_game
    ) {
        override fun convert(holder: BaseViewHolder, item: ProductInfo) {
            val binding = ItemGameListV2ItemStyleOutsideJumpGameBinding.bind(holder.itemView)
            ImageLoader.loadImage(
                binding.iv,
                item.posterUrl,
                placeholder = R.drawable.bg_f4f4f4_c6,
                errorHolder = R.drawable.bg_f4f4f4_c6
            )
            binding.tvGameName.text = item.productName
            binding.gameScoreRatingBar.setScore(item.star, item.starScore)
            // Shows the income string followed by a fixed decoded suffix.
            binding.tvMoney.text = "${item.incomeStr}${StringDecoder.decode("")}"
        }

    }

    /**
     * Feeds the banner from the FunPlayItem's banner list, one icon and one two-color text line
     * per slot.
     */
    class OutsideJumpGameBannerAdapter(datas: List<BannerItem>) :
        BannerAdapter<BannerItem, OutsideJumpGameBannerAdapter.ViewHolder>(datas) {

        override fun onBindView(
            holder: ViewHolder?,
            data: BannerItem?,
            position: Int,
            size: Int,
        ) {
            // A null holder or null data leaves the slot as it was.
            if (holder == null) {
                return
            }
            if (data == null) {
                return
            }
            ImageLoader.loadImage(
                holder.binding.ivIcon,
                data.iconUrl,
                errorHolder = R.drawable.bg_f4f4f4_circle
            )

            // Builds two spans, the name plus a suffix in one color and the count in another.
            // Color.parseColor throws IllegalArgumentException if a decoded color cannot be
            // parsed.
            SpanUtils.with(holder.binding.tvName)
                .append("${data.name}${StringDecoder.decode("")}").setForegroundColor(
                    Color.parseColor(StringDecoder.decode(""))
                )
                .append("${data.count}").setForegroundColor(
                    Color.parseColor(StringDecoder.decode(""))
                )
                .create()
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_game_list_v2_banner_style_outside_jump_game,
                    parent, false
                )
            )
        }

        /**
         * The view binding is created once per holder and reused on every onBindView.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding = ItemGameListV2BannerStyleOutsideJumpGameBinding.bind(
                itemView
            )
        }
    }

}
