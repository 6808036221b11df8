/*
 * Shows a list row of view type 1 as a horizontal banner of GameItem pages that loops every 3
 * seconds, and passes page selection, exposure and click events to the BannerCallback given by the
 * host. convert builds a new SplashBanner adapter from the row's banner list, sets up the banner
 * widget and its external indicator, and then stores that adapter in `banner`.
 * onViewAttachedToWindow reads `banner` to report the page on screen as exposed, so it does
 * nothing until convert has run once. SplashBanner binds each page by the item's type.
 * PageChangeListener maps each selected position back into the row's list.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.app.GameItem
import com.app.GameListV2BannerItem
import com.app.GameListV2Item
import com.app.GameListV2ItemProvider
import com.app.UserSession
import com.app.ImageLoader
import com.app.StringDecoder
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameList237V2Banner2Binding
import com.daltatix.yhyyb.databinding.ItemGameList237V2BannerBinding
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.listener.OnPageChangeListener

/**
 * 游戏列表v2-Banner组件 - 237
 */
class GameList237V2BannerProvider(
    private val callback: BannerCallback
) : GameListV2ItemProvider() {

    /**
     * Holds the adapter from the latest convert call. While it is null, the attach-time exposure
     * report is skipped.
     */
    private var banner: SplashBanner? = null

    /**
     * Only items whose itemType equals 1 are drawn. convert returns early for any other item.
     */
    override val itemViewType: Int get() {
        return 1
    }

    override val layoutId: Int get() {
        return R.layout.item_game_list_237_v2_banner
    }

    override fun onViewAttachedToWindow(helper: BaseViewHolder, item: GameListV2Item) {
        super.onViewAttachedToWindow(helper, item)
        val ban = banner ?: return
        val binding = ItemGameList237V2BannerBinding.bind(helper.itemView)
        val currentItem = binding.banner.currentItem
        // The widget's current index is checked against the adapter's real data count. With 3
        // pages, index 2 reports page 2, while index 3 or -1 reports nothing.
        if (currentItem in 0 until ban.getRealCount()) {
            callback.onPageExposed(currentItem, ban.getData(currentItem))
        }
    }

    override fun convert(helper: BaseViewHolder, item: GameListV2Item) {
        // Both the type number and the runtime class must match; otherwise no views are touched.
        val componentItem =
            if (item.itemType == itemViewType && item is GameListV2BannerItem) item else null
        componentItem ?: return
        val binding = ItemGameList237V2BannerBinding.bind(helper.itemView)
        // The 5dp value is used for both the indicator height and the first indicator width. The
        // 12dp value is passed as the second width argument.
        val indicatorHeightAndWidth = context.resources.getDimensionPixelSize(R.dimen.wan_dp_5)
        val indicatorSpacing = context.resources.getDimensionPixelSize(R.dimen.wan_dp_12)
        val adapter = SplashBanner(componentItem.getBannerList(), callback)
        // The lifecycle observer ties autoplay to the host activity. The cast throws if the
        // provider's context is not a FragmentActivity. The false flag keeps the indicator as the
        // separate view in the layout rather than attaching it inside the banner.
        binding.banner.addBannerLifecycleObserver(context as FragmentActivity)
            .setAdapter(adapter)
            .setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
            .setLoopTime(3000)
            .setIndicator(binding.indicator, false)
            .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
            .setIndicatorWidth(indicatorHeightAndWidth, indicatorSpacing)
            .setIndicatorHeight(indicatorHeightAndWidth)
            .setIndicatorNormalColor(Color.parseColor(StringDecoder.decode("")))
            .setIndicatorSelectedColor(Color.WHITE)
            .addOnPageChangeListener(PageChangeListener(componentItem, this))
        // This is assigned after the widget is configured, so a later attach reads an adapter that
        // is already in use.
        banner = adapter
    }

    /**
     * Binds each GameItem to one banner page. The source fields depend on data.type.
     */
    class SplashBanner(
        convert: List<GameItem>,
        private val callback: BannerCallback
    ) : BannerAdapter<GameItem, SplashBanner.ViewHolder>(convert) {
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding = ItemGameList237V2Banner2Binding.bind(itemView)
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_game_list_237_v2_banner_2, parent, false)
            return ViewHolder(view)
        }

        override fun onBindView(
            holder: ViewHolder?,
            data: GameItem?,
            position: Int,
            size: Int
        ) {
            // A null holder or null item leaves the page as it is.
            holder ?: return
            data ?: return
            val bannerData1 = data.gameBean
            val bannerData2 = data.content
            // Type 5 takes the image, income, play count and stars from gameBean, and uses the
            // first red-packet icon and button image.
            if (data.type == 5 && bannerData1 != null) {
                ImageLoader.loadImage(
                    holder.binding.ivBanner,
                    bannerData1.displayRotatingUrl,
                    errorResId = R.color.white
                )
                holder.binding.tvGameName.text = bannerData1.productName
                // Visibility is set in both directions because recycled holders keep whatever
                // state the last bind left.
                if (UserSession.getInstance().isRewardHidden()) {
                    holder.binding.ivRedPacket.visibility = View.GONE
                    holder.binding.tvGameReward.visibility = View.GONE
                } else {
                    holder.binding.ivRedPacket.visibility = View.VISIBLE
                    holder.binding.tvGameReward.visibility = View.VISIBLE
                    holder.binding.tvGameReward.text =
                        "${bannerData1.displayIncome}${StringDecoder.decode("")}"
                }
                holder.binding.tvGameTitle.text =
                    "${bannerData1.formatInPlayNumber()}${StringDecoder.decode("")}"
                holder.binding.gameScoreRatingBar.setScore(bannerData1.star, bannerData1.starScore)
                holder.binding.ivRedPacket.setImageResource(R.mipmap.img_game_list_v2_red_packet)
                holder.binding.tvGo.setImageResource(R.mipmap.img_game_banner_btn_1)
                // The click lambda captures this bind's position and item. A rebind replaces it,
                // so a click reports the item shown now.
                ClickUtils.applySingleDebouncing(holder.binding.root) {
                    callback.onItemClick(position, data)
                }
            } else if (data.type == 6 && bannerData2 != null) {
                ImageLoader.loadImage(
                    holder.binding.ivBanner,
                    bannerData2.rotatingUrl,
                    errorResId = R.color.white
                )
                holder.binding.tvGameName.text = bannerData2.productName
                if (UserSession.getInstance().isRewardHidden()) {
                    holder.binding.ivRedPacket.visibility = View.GONE
                    holder.binding.tvGameReward.visibility = View.GONE
                } else {
                    holder.binding.ivRedPacket.visibility = View.VISIBLE
                    holder.binding.tvGameReward.visibility = View.VISIBLE
                    holder.binding.tvGameReward.text =
                        "${bannerData2.incomeStr}${StringDecoder.decode("")}"
                }
                holder.binding.tvGameTitle.text = ""
                holder.binding.gameScoreRatingBar.setScore(bannerData2.star, bannerData2.starScore)
                holder.binding.ivRedPacket.setImageResource(R.mipmap.img_outside_jump_game_6)
                holder.binding.tvGo.setImageResource(R.mipmap.img_game_banner_btn_2)
                ClickUtils.applySingleDebouncing(holder.binding.root) {
                    callback.onItemClick(position, data)
                }
            } else {
                // Any other type, or a missing payload, clears the text and score and loads an
                // empty URL, which falls back to the white error colour.
                ImageLoader.loadImage(holder.binding.ivBanner, "", errorResId = R.color.white)
                holder.binding.tvGameName.text = ""
                if (UserSession.getInstance().isRewardHidden()) {
                    holder.binding.ivRedPacket.visibility = View.GONE
                    holder.binding.tvGameReward.visibility = View.GONE
                } else {
                    holder.binding.ivRedPacket.visibility = View.VISIBLE
                    holder.binding.tvGameReward.visibility = View.VISIBLE
                    holder.binding.tvGameReward.text = ""
                }
                holder.binding.tvGameTitle.text = ""
                holder.binding.gameScoreRatingBar.setScore(0.0, "")
                // A no-op listener replaces the previous one, so a recycled page stops reporting
                // the old item's click.
                ClickUtils.applySingleDebouncing(holder.binding.root) {}
            }
        }
    }

    /**
     * Its nested scope lets it reach the provider's private callback.
     */
    class PageChangeListener(
        val adCompItem: GameListV2BannerItem,
        val provider: GameList237V2BannerProvider
    ) : OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            // The position indexes the row's banner list directly.
            val item = adCompItem.getBannerList()[position]
            // Each selection is reported as both a selection and an exposure, in that order.
            provider.callback.onPageSelected(position, item)
            provider.callback.onPageExposed(position, item)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    /**
     * Implemented by the host to receive the banner's events. Each method gets the page position
     * and its GameItem.
     */
    interface BannerCallback {
        fun onPageSelected(position: Int, item: GameItem)
        fun onPageExposed(position: Int, item: GameItem)
        fun onItemClick(position: Int, item: GameItem)
    }
}
