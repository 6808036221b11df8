/*
 * Reports the vertical scroll offset of a grid RecyclerView from remembered row heights.
 * onLayoutCompleted caches the height of each laid-out visible child by adapter position.
 * computeVerticalScrollOffset adds up the cached heights of rows above the first visible item and
 * corrects the total by that item's top.
 */
package com.daltatix.yhyyb.views

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 用来获取 RecyclerView 的滚动高度
 */
class OffsetLinearLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    private val heightMap: HashMap<Int, Int> = HashMap()   // 缓存布局中的视图高度

    /**
     * 计算滚动的高度
     */
    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        if (childCount == 0) {
            return 0
        }
        try {
            val first: Int = findFirstVisibleItemPosition()
            val firstChildView: View? = findViewByPosition(first)
            var y = 0
            for (i in 0 until first) {
                // Only the item at span index 0 adds its height, so each row counts once. Example:
                // spanCount 2, first visible position 4, cached heights of 100 give y = 200 from
                // positions 0 and 2. If item 4's top is -30, the result is 230. Positions never
                // cached add 0.
                if (spanSizeLookup.getSpanIndex(i, spanCount) == 0) y += heightMap.get(i) ?: 0
            }
            return (y - (firstChildView?.top ?: 0))
        } catch (e: Exception) {
        }
        return 0
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        val start: Int = findFirstVisibleItemPosition()
        val end = findLastVisibleItemPosition()
        // Negative positions mean nothing is visible, so nothing is cached.
        if ((start < 0) || (end < 0) || (end < start)) {
            return
        }
        // This walks from the first visible position up to, but not including, the last visible
        // one.
        for (i in start until end) {
            val child: View? = findViewByPosition(i)
            if (child != null) {
                heightMap[i] = child.height
            }
        }
    }

}
