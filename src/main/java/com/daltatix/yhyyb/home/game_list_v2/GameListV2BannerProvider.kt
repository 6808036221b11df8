/*
 * Shows a self-scrolling banner row for list items of view type 1 and reports clicks, page
 * selections and exposures through a BannerActionListener. convert builds a new SplashBanner over
 * the item's banner list, configures the banner and its indicator, attaches a
 * BannerPageChangeListener, and then keeps the adapter in bannerAdapter. onViewAttachedToWindow
 * reads that field, so it reports an exposure only after at least one convert call. SplashBanner
 * decides what each page shows from the GameItem's type: 5 draws from gameBean, 6 from content,
 * and anything else clears the page.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.BaseGameListV2Provider
import com.app.GameItem
import com.app.GameListV2BannerItem
import com.app.GameListV2Item
import com.app.StringDecoder
import com.app.UserSession
import com.app.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListV2Banner2Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2BannerBinding
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnPageChangeListener

class GameListV2BannerProvider(
    private val callback: BannerActionListener
) : BaseGameListV2Provider() {

    /**
     * This provider binds every banner holder, so the field holds only the adapter from the latest
     * convert call. It stays null until that first call, and until then onViewAttachedToWindow
     * does nothing.
     */
    private var bannerAdapter: SplashBanner? = null

    override fun onViewAttachedToWindow(holder: BaseViewHolder, item: GameListV2Item) {
        super.onViewAttachedToWindow(holder, item)
        // Report exposure of the banner page currently shown
        val adapter = bannerAdapter ?: return
        val binding = ItemGameListV2BannerBinding.bind(holder.itemView)
        val currentItem = binding.banner.currentItem
        // The index is reported only when it lies in 0 until realCount, the adapter's data size.
        // For example, with three banner items, a currentItem of 3 is skipped and a currentItem of
        // 1 is reported with getData(1).
        if (currentItem >= 0 && currentItem < adapter.realCount) {
            callback.onBannerExposed(currentItem, adapter.getData(currentItem))
        }
    }

    override fun convert(holder: BaseViewHolder, item: GameListV2Item) {
        // Anything that is not a view-type-1 GameListV2BannerItem is skipped, and the view keeps
        // whatever it was last bound to.
        if (item.itemType != itemViewType || item !is GameListV2BannerItem) return
        val binding = ItemGameListV2BannerBinding.bind(holder.itemView)
        // The first dimension becomes the unselected indicator width and the indicator height. The
        // second is passed as the selected indicator width.
        val indicatorRadius = context.resources.getDimensionPixelSize(R.dimen.wan_dp_5)
        val indicatorSpace = context.resources.getDimensionPixelSize(R.dimen.wan_dp_12)
        // A new adapter is built on every bind, so the banner shows the item's banner list as it
        // is at bind time.
        val bannerAdapter = SplashBanner(item.getBannerList(), callback)
        binding.apply {
            // The cast requires the host context to be a FragmentActivity, whose lifecycle the
            // banner observes. Pages advance every 3000 ms, and the indicator comes from the
            // layout rather than being attached to the banner.
            banner
                .addBannerLifecycleObserver(context as FragmentActivity)
                .setAdapter(bannerAdapter)
                .setOrientation(0)
                .setLoopTime(3000)
                .setIndicator(indicator, false)
                .setIndicatorGravity(1)
                .setIndicatorWidth(indicatorRadius, indicatorSpace)
                .setIndicatorHeight(indicatorRadius)
                .setIndicatorNormalColor(Color.parseColor(StringDecoder.decode("")))
                .setIndicatorSelectedColor(Color.WHITE)
                .addOnPageChangeListener(BannerPageChangeListener(item, this@GameListV2BannerProvider))
        }
        this.bannerAdapter = bannerAdapter
    }

    override val itemViewType: Int get() {
        return 1
    }

    override val layoutId: Int get() {
        return R.layout.item_game_list_v2_banner
    }


    /**
     * The host implements these callbacks; each one receives a banner position together with the
     * GameItem at that position.
     */
    interface BannerActionListener {
        fun onBannerClick(position: Int, item: GameItem)
        fun onBannerPageSelected(position: Int, item: GameItem)
        fun onBannerExposed(position: Int, item: GameItem)
    }

    class SplashBanner(
        splashList: List<GameItem>,
        private val callback: BannerActionListener
    ) : BannerAdapter<GameItem, SplashBanner.ViewHolder>(splashList) {

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_game_list_v2_banner_2, parent, false)
            )
        }

        /**
         * A null holder or null data leaves the page untouched. In every branch, both reward views
         * are hidden whenever UserSession reports that rewards are hidden.
         */
        override fun onBindView(
            holder: ViewHolder?,
            data: GameItem?,
            position: Int,
            size: Int
        ) {
            holder ?: return
            data ?: return
            val game = data.gameBean
            val content = data.content
            // type == 5
            if (data.type == 5 && game != null) {
                holder.binding.run {
                    ivBanner.loadImage(
                        url = game.displayRotatingUrl,
                        placeHolderRes = R.color.white
                    )
                    tvGameName.setText(
                        game.productName
                    )
                    if (UserSession.getInstance().isRewardHidden()) {
                        ivRedPacket.setVisibility(View.GONE)
                        tvGameReward.setVisibility(View.GONE)
                    } else {
                        ivRedPacket.setVisibility(View.VISIBLE)
                        tvGameReward.setVisibility(View.VISIBLE)
                        tvGameReward.setText(game.displayIncome + StringDecoder.decode(""))
                    }
                    tvGameTitle.setText(game.formatInPlayNumber() + StringDecoder.decode(""))
                    ivRedPacket.setImageResource(R.mipmap.img_game_list_v2_red_packet)
                    tvGo.setImageResource(R.mipmap.img_game_banner_btn_1)
                    gameScoreRatingBar.setScore(game.star,game.starScore)
                    // Repeated taps are debounced before onBannerClick receives this page's
                    // position and item.
                    ClickUtils.applySingleDebouncing(root) {
                        callback.onBannerClick(position, data)
                    }
                }
            } else if (data.type == 6 && content != null) { // type == 6
                holder.binding.run {
                    ivBanner.loadImage(
                        url = content.rotatingUrl,
                        placeHolderRes = R.color.white
                    )
                    tvGameName.setText(
                        content.productName
                    )
                    if (UserSession.getInstance().isRewardHidden()) {
                        ivRedPacket.setVisibility(View.GONE)
                        tvGameReward.setVisibility(View.GONE)
                    } else {
                        ivRedPacket.setVisibility(View.VISIBLE)
                        tvGameReward.setVisibility(View.VISIBLE)
                        tvGameReward.setText(content.incomeStr + StringDecoder.decode(""))
                    }
                    // Type 6 pages show no play-count title and use their own red-packet and
                    // button images.
                    tvGameTitle.setText("")
                    ivRedPacket.setImageResource(R.mipmap.img_outside_jump_game_6)
                    tvGo.setImageResource(R.mipmap.img_game_banner_btn_2)
                    gameScoreRatingBar.setScore(content.star,content.starScore)
                    ClickUtils.applySingleDebouncing(root) {
                        callback.onBannerClick(position, data)
                    }
                }
            } else {
                // Clears the image, the texts and the score so a recycled page view shows nothing
                // from its previous item.
                holder.binding.run {
                    ivBanner.loadImage(
                        url = "",
                        placeHolderRes = R.color.white
                    )
                    tvGameName.setText("")
                    if (UserSession.getInstance().isRewardHidden()) {
                        ivRedPacket.setVisibility(View.GONE)
                        tvGameReward.setVisibility(View.GONE)
                    } else {
                        ivRedPacket.setVisibility(View.VISIBLE)
                        tvGameReward.setVisibility(View.VISIBLE)
                        tvGameReward.setText("")
                    }
                    tvGameTitle.setText("")
                    gameScoreRatingBar.setScore(0.0,"")
                    // The empty handler replaces any click action set by an earlier bind, so
                    // tapping a blank page does nothing.
                    ClickUtils.applySingleDebouncing(root) {
                    }
                }
            }
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val binding = ItemGameListV2Banner2Binding.bind(view)
        }
    }

    /**
     * Keeps the row's item and the provider so that a selected page is looked up in the same
     * banner list the adapter was built from.
     */
    private class BannerPageChangeListener(val item: GameListV2BannerItem,val provider: GameListV2BannerProvider) : OnPageChangeListener{
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            // The position indexes getBannerList directly. Each selection sends
            // onBannerPageSelected first and then onBannerExposed, both with the same position and
            // item.
            val data = item.getBannerList()[position]
            provider.callback.onBannerPageSelected(position, data)
            provider.callback.onBannerExposed(position, data)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }
}
