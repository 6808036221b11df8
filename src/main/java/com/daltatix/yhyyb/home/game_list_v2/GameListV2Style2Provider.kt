/*
 * Renders a module row of view type 3 with a title, an optional "more" link and a vertical nested
 * list of games, and forwards game clicks, "more" taps and item exposures to the supplied
 * callback. One adapter and one exposure scroll listener belong to the provider, so every row it
 * binds shares them. convert attaches both to the row's RecyclerView and replaces the adapter data
 * with a copy of the module's records. The listener resolves positions against that adapter's
 * current data, and both convert and onViewAttachedToWindow hand the nested list to the listener's
 * onUserVisible.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.GameListV2BaseProvider
import com.app.GameListV2Callback
import com.app.GameListV2Item
import com.app.GameListV2Style2Data
import com.app.UserSession
import com.app.Logger
import com.app.StringDecoder
import com.app.loadImage
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyle2Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style2Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameListV2Style2Provider(
    private val callback: GameListV2Callback
) : GameListV2BaseProvider() {

    /**
     * Built on first use, by convert or by the listener's dataSize. One instance serves every row
     * this provider binds, so each convert replaces what all of them hold.
     */
    private val gameListAdapter: Style2ListAdapter by lazy { Style2ListAdapter() }

    /**
     * 处理item信息流事件 ( 曝光)
     */
    private var exposureListener: ItemExposureOnScrollListener<String> =
        object : ItemExposureOnScrollListener<String>() {
            override fun dataSize(): Int {
                return gameListAdapter.data.size
            }

            override fun onItemExposure(position: Int) {
                super.onItemExposure(position)
                // Positions outside the loaded data are dropped before indexing. For example, 5 is
                // dropped when only 3 games are loaded.
                if (position !in 0 until gameListAdapter.data.size)return
                callback.onItemExposure(position,gameListAdapter.data[position])
            }

            // An in-range position uses the game's prdId as its exposure key; any other position
            // gives false with no key.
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
        val bind = ItemGameListV2Style2Binding.bind(helper.itemView)
        // Lets the listener check the nested list as soon as the row is attached, without waiting
        // for a scroll.
        exposureListener.onUserVisible(bind.rvGameList)
    }

    override fun convert(helper: BaseViewHolder, data: GameListV2Item) {
        // Returns unless the item is of type 3 and casts to the style-2 data, so a mismatched item
        // leaves the row unchanged.
        if (data.itemType != itemViewType) return
        val listStyle2 = data as? GameListV2Style2Data ?: return
        val isAuditTest = UserSession.getInstance().isAuditTest()
        val bind = ItemGameListV2Style2Binding.bind(helper.itemView)
        bind.rvGameList.layoutManager = LinearLayoutManager(context)
        bind.rvGameList.adapter = gameListAdapter
        // After an accepted click, further clicks on the same view within 800 ms are ignored.
        gameListAdapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) return@setOnItemClickListener
            val gameBean = adapter.data[position]
            val item = gameBean as? GameV2Bean ?: return@setOnItemClickListener
            //游戏item点击
            callback.onItemClick(position,item)
        }
        // Removing first keeps the shared listener registered only once on this RecyclerView when
        // convert runs again for the same row. reset runs between the remove and the add.
        bind.rvGameList.removeOnScrollListener(exposureListener)
        exposureListener.reset()
        bind.rvGameList.addOnScrollListener(exposureListener)

        // The adapter receives a new ArrayList, so it never holds the module's own records list.
        gameListAdapter.setNewInstance(arrayListOf<GameV2Bean>().apply {
            addAll(listStyle2.module().productPage.records)
        })
        // Runs the visibility check after the new data is in place.
        exposureListener.onUserVisible(bind.rvGameList)

        // 当前模块标题
        bind.tvTitle.text = StringDecoder.decode("")
        // The link shows only when audit test mode is off and the module's viewMoreGameSwitch is
        // on.
        bind.tvMore.visibility =
            if (isAuditTest || !listStyle2.module().viewMoreGameSwitch) View.GONE else View.VISIBLE
        bind.tvMore.setOnClickListener {
            // 查看更多 回调二级页面目标跳转锚点,
            callback.onMoreClick(listStyle2.module().jumpSecondTabType)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * convert compares the item's itemType against this value; the style-3 provider uses 4.
     */
    override val itemViewType: Int get() = 3

    override val layoutId: Int get() = R.layout.item_game_list_v2_style_2

    class Style2ListAdapter() :
        BaseQuickAdapter<GameV2Bean, BaseViewHolder>(
            R.layout.item_game_list_v2_item_style_2
        ) {

        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val mBinding = ItemGameListV2ItemStyle2Binding.bind(holder.itemView)
            mBinding.ivGameIcon.loadImage(
                item.displayIconUrl,
                placeHolder = R.drawable.bg_f4f4f4_c14
            )
            mBinding.tvGameName.text = item.productName
            //评分
            mBinding.gameScoreRatingBar.setScore(item.star, item.starScore)
            //游戏简介
            mBinding.tvGameSubTitle.text = item.simpleDesc
            mBinding.tvGamePlayNum.text = item.formatInPlayNumber() + StringDecoder.decode("")
            val isAuditTest = UserSession.getInstance().isAuditTest()
            // Both branches set visibility, so a recycled holder never keeps the red-packet state
            // of the game it showed before.
            if (isAuditTest) {
                mBinding.ivRedPacket.visibility = View.GONE
                mBinding.tvGameRedPacket.visibility = View.GONE
            } else {
                mBinding.ivRedPacket.visibility = View.VISIBLE
                mBinding.tvGameRedPacket.visibility = View.VISIBLE
                mBinding.tvGameRedPacket.text = item.displayIncome + StringDecoder.decode("")
            }
        }
    }

}
