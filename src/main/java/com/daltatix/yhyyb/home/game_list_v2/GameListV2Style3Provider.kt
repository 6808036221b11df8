/*
 * Renders a module row of view type 4 with a title, an optional "more" link and a horizontally
 * scrolling list of game cards. Card clicks, "more" taps and exposures go to the callback. One
 * lazily built adapter and one exposure scroll listener belong to the provider and are shared by
 * every row it binds. convert attaches both to the row's RecyclerView and swaps in a copy of the
 * module's records, and positions reported by the listener are looked up in the adapter's current
 * data. Each card shows a banner, play count, classification and description, expected income, a
 * rating and up to four avatars.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.GameListV2BaseProvider
import com.app.GameListV2Callback
import com.app.GameListV2Item
import com.app.GameListV2Style3Data
import com.app.UserSession
import com.app.Logger
import com.app.StringDecoder
import com.app.loadImage
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyle3Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style3Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameListV2Style3Provider(
    private val callback: GameListV2Callback
) : GameListV2BaseProvider() {

    /**
     * Created on first use. The same instance is set on every row this provider binds, so the
     * latest convert decides what all of them show.
     */
    private val gameListAdapter: Style3ListAdapter by lazy { Style3ListAdapter() }


    /**
     * 处理item信息流事件 ( 曝光)
     */
    private var exposureListener: ItemExposureOnScrollListener<String> =
        object : ItemExposureOnScrollListener<String>(false) {
            override fun dataSize(): Int {
                return gameListAdapter.data.size
            }

            override fun onItemExposure(position: Int) {
                super.onItemExposure(position)
                // An out-of-range position is ignored. For example, 4 is ignored when only 4 items
                // are loaded, since valid positions are 0 to 3.
                if (position !in 0 until gameListAdapter.data.size)return
                callback.onItemExposure(position,gameListAdapter.data[position])
            }

            // An in-range position uses the game's prdId as its key; any other position gives
            // false with no key.
            override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
                if (position in 0 until gameListAdapter.data.size){
                    return  Pair(true,gameListAdapter.data[position].prdId)
                }
                return Pair(false,null)
            }

            override fun onMarkItemExposure(position: Int, markKeyword: String) {
                //标记已经曝光过的item
            }
        }


    override fun onViewAttachedToWindow(helper: BaseViewHolder, data: GameListV2Item) {
        super.onViewAttachedToWindow(helper, data)
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        val bind = ItemGameListV2Style3Binding.bind(helper.itemView)
        // convert never calls onUserVisible in this provider, so after binding this is the only
        // place that asks the listener to check the row directly.
        exposureListener.onUserVisible(bind.rvGameList)
    }
    override fun convert(helper: BaseViewHolder, data: GameListV2Item) {
        // Type 4 and a GameListV2Style3Data cast are both required; otherwise the row is left
        // untouched.
        if (data.itemType != itemViewType) return
        val listStyle = data as? GameListV2Style3Data ?: return
        val isAuditTest = UserSession.getInstance().isAuditTest()
        val bind = ItemGameListV2Style3Binding.bind(helper.itemView)
        // Horizontal and not reversed, so cards run left to right in record order.
        bind.rvGameList.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        bind.rvGameList.adapter = gameListAdapter
        gameListAdapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) return@setOnItemClickListener
            val gameBean = adapter.data[position]
            val item = gameBean as? GameV2Bean ?: return@setOnItemClickListener
            //游戏item点击
            callback.onItemClick(position,item)
        }
        // Remove-then-add keeps exactly one registration of the shared listener on this
        // RecyclerView across repeated binds, with reset called in between.
        bind.rvGameList.removeOnScrollListener(exposureListener)
        exposureListener.reset()
        bind.rvGameList.addOnScrollListener(exposureListener)

        // A new ArrayList is handed over, so the adapter does not share the module's records list.
        gameListAdapter.setNewInstance(arrayListOf<GameV2Bean>().apply {
            addAll(listStyle.module().productPage.records)
        })

        // 当前模块标题
        bind.tvTitle.text = StringDecoder.decode("")
        // Hidden in audit test mode or when viewMoreGameSwitch is false, and shown otherwise.
        bind.tvMore.visibility =
            if (isAuditTest || !listStyle.module().viewMoreGameSwitch) View.GONE else View.VISIBLE
        bind.tvMore.setOnClickListener {
            // 查看更多 回调二级页面目标跳转锚点,
            callback.onMoreClick(listStyle.module().jumpSecondTabType)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override val itemViewType: Int get() = 4

    override val layoutId: Int get() = R.layout.item_game_list_v2_style_3


    class Style3ListAdapter() :
        BaseQuickAdapter<GameV2Bean, BaseViewHolder>(
            R.layout.item_game_list_v2_item_style_3
        ) {


        /**
         * The default head image is shown both while loading and when loading fails.
         */
        private fun loadHeadImg(imgUrl: String, imageView: ImageView) {
            imageView.loadImage(
                imgUrl,
                placeHolder = R.mipmap.default_head,
                error = R.mipmap.default_head
            )
        }

        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val mBinding = ItemGameListV2ItemStyle3Binding.bind(holder.itemView)
            //宣传图
            mBinding.itemGameImg.loadImage(item.bannerUrl, placeHolder = R.color.white)
            var mPersonCount = item.formatInPlayNumber() + StringDecoder.decode("")
            //参与人数
            mBinding.itemPersonText.text = mPersonCount

            mBinding.tvGameTitle.text = item.productName

            // The classification placeholder comes first, directly followed by the description,
            // with no separator added here.
            mBinding.tvGameSubTitle.text =
                "${item.appClassifyStrPlaceHolder()}" + item.simpleDesc

            //预计金额
            val isAuditTest = UserSession.getInstance().isAuditTest()
            // Both branches set visibility, so a recycled card never keeps the previous game's
            // shown or hidden amount views.
            if (isAuditTest) {
                mBinding.itemAmountImg.visibility = View.GONE
                mBinding.itemAmountText.visibility = View.GONE
            } else {
                mBinding.itemAmountImg.visibility = View.VISIBLE
                mBinding.itemAmountText.visibility = View.VISIBLE
                mBinding.itemAmountText.text = item.displayIncome + StringDecoder.decode("")
            }

            //评分
            mBinding.gameScoreRatingBar.setScore(item.star, item.starScore)
            // 随机头像列表
            val randomHeadPortrait = item.randomHeadPortrait
            // Indexes wrap by modulo, so all four avatar slots are filled from a shorter list.
            // With 2 URLs the slots get 0, 1, 0, 1; with 1 URL all four repeat it; with 3, the
            // fourth slot reuses the first. An empty list skips this block and leaves the four
            // image views as they were.
            if (randomHeadPortrait.isNotEmpty()) {
                val headImg1 = randomHeadPortrait[0]
                loadHeadImg(headImg1, mBinding.itemHeadImg1)

                val headImg2 = randomHeadPortrait[1 % randomHeadPortrait.size]
                loadHeadImg(headImg2, mBinding.itemHeadImg2)

                val headImg3 = randomHeadPortrait[2 % randomHeadPortrait.size]
                loadHeadImg(headImg3, mBinding.itemHeadImg3)

                val headImg4 = randomHeadPortrait[3 % randomHeadPortrait.size]
                loadHeadImg(headImg4, mBinding.itemHeadImg4)
            }

        }

    }


}
