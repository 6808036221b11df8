/*
 * Renders a home-feed card holding a vertical, ranked list of games and passes item clicks, item
 * exposures and "more" taps to the injected GameListListener. convert checks the provider item,
 * attaches one lazily built adapter to the card's RecyclerView, fills it with a copy of the item's
 * product records, and re-registers the exposure scroll listener after resetting it. The exposure
 * listener reads positions from that same adapter data, so the adapter and the listener are shared
 * by every card this provider binds. Login state decides whether rows show the red-packet income
 * and whether the card shows the "more" link.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.AppLogger
import com.app.BaseItemProvider
import com.app.GameListListener
import com.app.Style4Item
import com.app.ProviderItem
import com.app.StringDecoder
import com.app.UserSession
import com.app.loadImage
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyle4Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style4Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameListV2Style4Provider(private val listener: GameListListener) : BaseItemProvider() {

    /**
     * Binds one GameV2Bean per row, and picks the rank badge from the row's layout position rather
     * than from any field of the bean.
     */
    class Style4ListAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_v2_item_style_4) {
        public override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val binding = ItemGameListV2ItemStyle4Binding.bind(holder.itemView)

            holder.apply {
                binding.ivGameIcon.loadImage(item.displayIconUrl, placeholderRes = R.drawable.bg_f4f4f4_c14)
                binding.tvGameName.text = item.productName
                binding.gameScoreRatingBar.setScore(item.star, item.starScore)
                binding.tvGameSubTitle.text = item.simpleDesc
                binding.tvGamePlayNum.text = "${item.formatInPlayNumber()}${StringDecoder.decode("")}"
                // Logged-in users get both red-packet views hidden, while logged-out users see the
                // item's displayIncome.
                if (UserSession.getInstance().hasLogin()) {
                    binding.ivRedPacket.visibility = View.GONE
                    binding.tvGameRedPacket.visibility = View.GONE
                } else {
                    binding.ivRedPacket.visibility = View.VISIBLE
                    binding.tvGameRedPacket.visibility = View.VISIBLE
                    binding.tvGameRedPacket.text = "${item.displayIncome}${StringDecoder.decode("")}"
                }

                // Rank badge for the first five entries
                when (layoutPosition) {
                    0 -> {
                        binding.ivGameRank.setImageResource(R.mipmap.img_game_list_v2_rank_1)
                    }
                    1 -> {
                        binding.ivGameRank.setImageResource(R.mipmap.img_game_list_v2_rank_2)
                    }
                    2 -> {
                        binding.ivGameRank.setImageResource(R.mipmap.img_game_list_v2_rank_3)
                    }
                    3 -> {
                        binding.ivGameRank.setImageResource(R.mipmap.img_game_list_v2_rank_4)
                    }
                    // Position 4 is the last badge, and any later row falls to else, which clears
                    // the image so that a recycled view from the top five does not keep its badge.
                    4 -> {
                        binding.ivGameRank.setImageResource(R.mipmap.img_game_list_v2_rank_5)
                    }
                    else -> binding.ivGameRank.setImageDrawable(null)
                }
            }
        }
    }

    /**
     * Lazy, so this single instance is reused by every convert call and is what the exposure
     * listener reads.
     */
    private val gameListAdapter by lazy { Style4ListAdapter() }

    private var exposureListener: ItemExposureOnScrollListener<String> = object : ItemExposureOnScrollListener<String>() {
        override fun dataSize(): Int {
            return gameListAdapter.data.size
        }

        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            // The range check skips positions that no longer exist, for example after a rebind
            // with fewer records.
            if (position in 0 until gameListAdapter.data.size) {
                listener.onItemExposure(position, gameListAdapter.data[position])
            }
        }

        // Keys each exposure by the product's prdId, and a position outside the data gives (false,
        // null).
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            return if (position in 0 until gameListAdapter.data.size) {
                Pair(true, gameListAdapter.data[position].prdId)
            } else {
                Pair(false, null)
            }
        }

        override fun onMarkItemExposure(position: Int, markKeyword: String) {
        }
    }

    /**
     * Triggers a visibility check each time the card is attached again, so rows already on screen
     * can be reported without a scroll.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder, item: ProviderItem) {
        super.onViewAttachedToWindow(holder, item)
        AppLogger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        val binding = ItemGameListV2Style4Binding.bind(holder.itemView)
        exposureListener.onUserVisible(binding.rvGameList)
    }

    override fun convert(holder: BaseViewHolder, item: ProviderItem) {
        // Returns without binding unless the item is a Style4Item whose itemType equals this
        // provider's type 5.
        val vItem = (item as? Style4Item)?.takeIf { it.itemType == itemViewType } ?: return
        val hasLogin = UserSession.getInstance().hasLogin()
        val binding = ItemGameListV2Style4Binding.bind(holder.itemView)
        binding.run {
            rvGameList.layoutManager = LinearLayoutManager(context)
            rvGameList.adapter = gameListAdapter
            // DebouncingUtils.isValid rejects a repeat tap on the same view within 800 ms, so a
            // double tap raises only one onItemClick.
            gameListAdapter.setOnItemClickListener { adapter, view, position ->
                if (DebouncingUtils.isValid(view, 800)) {
                    (adapter.data[position] as? GameV2Bean)?.let {
                        listener.onItemClick(position, it)
                    }
                }
            }
            // Removing before adding keeps the listener from being registered twice when the same
            // RecyclerView is bound again, and reset clears its earlier exposure state.
            rvGameList.removeOnScrollListener(exposureListener)
            exposureListener.reset()
            rvGameList.addOnScrollListener(exposureListener)

            gameListAdapter.run {
                // Puts the records in a new ArrayList, so the adapter does not hold the bean's own
                // list object.
                setNewInstance(arrayListOf<GameV2Bean>().apply {
                    addAll(vItem.data.productPage.records)
                })
            }
            // Runs after the new data is set, so dataSize and the prdId lookups see the current
            // records.
            exposureListener.onUserVisible(rvGameList)

            tvTitle.text = StringDecoder.decode("")
            // Shown only when logged out and the item's viewMoreGameSwitch is on, so a logged-in
            // user never sees it.
            tvMore.visibility = if (!hasLogin && vItem.data.viewMoreGameSwitch) View.VISIBLE else View.GONE
            tvMore.setOnClickListener {
                listener.onMoreClick(vItem.data.jumpSecondTabType)
            }
        }
    }

    override val itemViewType: Int get() = 5

    override val layoutId: Int get() = R.layout.item_game_list_v2_style_4
}
