/*
 * Draws a list row of view type 11 that holds a horizontal list of ProductInfo games and a
 * vertically scrolling banner of OutsideJumpBannerItem entries. The provider has a single games
 * adapter and a single exposure listener, which are shared by every row it binds. convert attaches
 * them to the row's RecyclerView, resets and re-registers the listener, loads a copy of the row's
 * games, and then starts the banner. Exposures are keyed by prdId and passed to
 * callback.onItemExposure2. Debounced clicks go to callback.onItemClick.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.app.GameListV2Item
import com.app.GameListV2ItemProvider
import com.app.GameListV2OutsideJumpItem
import com.app.ImageLoader
import com.app.Logger3
import com.app.OutsideJumpBannerItem
import com.app.ProductInfo
import com.app.StringDecoder
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameList237V2ItemStyleOutsideJumpGameBinding
import com.daltatix.yhyyb.databinding.ItemGameList237V2StyleOutsideJumpGameBinding
import com.daltatix.yhyyb.databinding.ItemGameListV2BannerStyleOutsideJumpGameBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.youth.banner.adapter.BannerAdapter

/**
 * 游戏列表v2-游戏列表组件 - 237
 */
class GameList237V2OutsideJumpFunPlayProvider(
    private val callback: OutsideJumpCallback
) : GameListV2ItemProvider() {
    /**
     * One lazily built adapter serves every row, and each convert points it at that row's
     * RecyclerView.
     */
    private val gameListAdapter by lazy { OutsideJumpGameListAdapter() }
    /**
     * Reads the list size and product ids from the shared adapter. Its exposure state lives until
     * reset is called.
     */
    private val exposureListener = object : ItemExposureOnScrollListener<String>() {

        override fun dataSize(): Int {
            return gameListAdapter.data.size
        }

        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            // An in-range position is marked, with its prdId as the key. Any other position gives
            // (false, null).
            return if (position >= 0 && position < gameListAdapter.data.size) {
                Pair(true, gameListAdapter.data[position].prdId)
            } else {
                Pair(false, null)
            }
        }

        // The base handling runs first. The bounds check is repeated because the adapter data may
        // have been replaced.
        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            if (position >= 0 && position < gameListAdapter.data.size) {
                callback.onItemExposure2(position, gameListAdapter.data[position])
            }
        }

        override fun onMarkItemExposure(position: Int, markKeyword: String) {
        }
    }

    override val itemViewType: Int get() {
        return 11
    }

    override val layoutId: Int get() {
        return R.layout.item_game_list_237_v2_style_outside_jump_game
    }

    override fun onViewAttachedToWindow(helper: BaseViewHolder, item: GameListV2Item) {
        super.onViewAttachedToWindow(helper, item)
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""))
        val binding = ItemGameList237V2StyleOutsideJumpGameBinding.bind(helper.itemView)
        // Re-checks the visible games when the row comes back on screen, so the on-screen items
        // are checked for exposure again.
        exposureListener.onUserVisible(binding.rvGameList)
    }

    override fun convert(helper: BaseViewHolder, item: GameListV2Item) {
        val componentItem =
            if (item.itemType == itemViewType && item is GameListV2OutsideJumpItem) item else null
        componentItem ?: return
        val binding = ItemGameList237V2StyleOutsideJumpGameBinding.bind(helper.itemView)
        binding.rvGameList.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.rvGameList.adapter = gameListAdapter
        // DebouncingUtils.isValid rejects a second tap on the same view within 800 ms. An entry
        // that is not a ProductInfo is ignored.
        gameListAdapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) return@setOnItemClickListener
            val data = adapter.data[position] as? ProductInfo ?: return@setOnItemClickListener
            callback.onItemClick(position, data)
        }
        // Removing the listener before adding it keeps a rebound RecyclerView from holding it
        // twice. reset clears earlier exposure marks so the new games are reported fresh.
        binding.rvGameList.removeOnScrollListener(exposureListener)
        exposureListener.reset()
        binding.rvGameList.addOnScrollListener(exposureListener)

        // The ArrayList copy gives the adapter its own list instead of the row item's games list.
        gameListAdapter.setNewInstance(ArrayList(componentItem.content.games))
        // This runs after the data swap, so the visible positions are checked against the new
        // games.
        exposureListener.onUserVisible(binding.rvGameList)
        // The banner scrolls vertically every 3 seconds, with no indicator. The cast requires a
        // FragmentActivity context.
        binding.banner.addBannerLifecycleObserver(context as FragmentActivity)
            .setAdapter(OutsideJumpGameBannerAdapter(componentItem.content.banners))
            .setOrientation(ViewPager2.ORIENTATION_VERTICAL)
            .setLoopTime(3000)
    }

    /**
     * Binds each ProductInfo as a poster, a name and an income line.
     */
    class OutsideJumpGameListAdapter :
        BaseQuickAdapter<ProductInfo, BaseViewHolder>(R.layout.item_game_list_237_v2_item_style_outside_jump_game) {

        public override fun convert(holder: BaseViewHolder, item: ProductInfo) {
            val binding = ItemGameList237V2ItemStyleOutsideJumpGameBinding.bind(holder.itemView)
            // The same grey drawable is used while the image loads and when it fails.
            ImageLoader.loadImage(
                binding.iv,
                item.posterUrl,
                placeholderResId = R.drawable.bg_f4f4f4_c6,
                errorResId = R.drawable.bg_f4f4f4_c6
            )
            binding.tvGameName.text = item.productName
            binding.tvMoney.text = "${item.incomeStr}${StringDecoder.decode("")}"
        }
    }

    /**
     * Binds each banner entry as an icon and a single styled text line.
     */
    class OutsideJumpGameBannerAdapter(data: List<OutsideJumpBannerItem>) :
        BannerAdapter<OutsideJumpBannerItem, OutsideJumpGameBannerAdapter.ViewHolder>(data) {
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding = ItemGameListV2BannerStyleOutsideJumpGameBinding.bind(itemView)
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_game_list_v2_banner_style_outside_jump_game,
                parent,
                false
            )
            return ViewHolder(view)
        }

        override fun onBindView(
            holder: ViewHolder?,
            data: OutsideJumpBannerItem?,
            position: Int,
            size: Int
        ) {
            holder ?: return
            // A null holder or entry leaves the page unbound.
            data ?: return
            ImageLoader.loadImage(
                holder.binding.ivIcon,
                data.iconUrl,
                errorResId = R.drawable.bg_f4f4f4_circle
            )
            // SpanUtils colours each appended part separately: the name with its suffix takes the
            // first colour, and the count takes the second.
            SpanUtils.with(holder.binding.tvName)
                .append("${data.name}${StringDecoder.decode("")}")
                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .append(data.count.toString())
                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .create()
        }
    }

    /**
     * Implemented by the host. Each method gets the list position and the ProductInfo at that
     * position.
     */
    interface OutsideJumpCallback {
        fun onItemExposure2(position: Int, item: ProductInfo)
        fun onItemClick(position: Int, item: ProductInfo)
    }
}
