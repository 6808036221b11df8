/*
 * Builds the hot-search keyword chips. refreshHotItem rebuilds one ItemSearchHotView per keyword
 * inside the inflated flow layout. A chip's debounced click passes its index and keyword to the
 * listener, then records a Sensors view click. The listener is read at tap time, so it can be
 * assigned before or after a refresh.
 */
package com.daltatix.yhyyb.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import com.daltatix.yhyyb.databinding.LayoutGameSearchHotBinding

/** 游戏搜索-热门搜索 */
class GameSearchHotView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {
    /**
     * Bound right after the layout is inflated into this view in init, so it exists before any
     * refresh call.
     */
    private val binding: LayoutGameSearchHotBinding

    /** keyword-关键字点击监听 */
    var listener: KeywordClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_game_search_hot, this)
        binding = LayoutGameSearchHotBinding.bind(this)
    }

    fun refreshHotItem(hotList: List<GameV2SearchInfoBean.HotKeyword>) {
        // Clearing first makes each call replace the chips rather than append to them; an empty
        // list leaves the area blank.
        binding.flowLayout.removeAllViews()
        hotList.forEachIndexed { index, bean ->
            val itemView = ItemSearchHotView(context).also { it.bean = bean }
            // Debouncing drops rapid repeat taps, so a double tap does not start two searches.
            ClickUtils.applySingleDebouncing(itemView) {
                // With no listener set, the callback is skipped but the click is still tracked.
                listener?.onKeywordClick(index, bean.keyword)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            binding.flowLayout.addView(itemView)
        }
    }

    /** keyword-关键字点击监听 */
    interface KeywordClickListener {
        /** 点击-关键字
         * @param index 选择项索引
         * @param keyword 搜索关键字
         */
        fun onKeywordClick(index: Int, keyword: String)
    }
}
