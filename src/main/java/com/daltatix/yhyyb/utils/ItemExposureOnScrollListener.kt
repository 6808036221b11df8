/*
 * Reports which rows of a linear RecyclerView a user has fully seen. On scroll-state changes it
 * scans the visible positions, calls onItemExposure for every fully shown row, and calls
 * onMarkItemExposure only the first time a row's key appears. Subclasses supply the data size and
 * key per position, and reset clears remembered keys.
 */
package com.daltatix.yhyyb.utils

import android.graphics.Rect
import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class ItemExposureOnScrollListener<T>(private val refreshOnScrollIdle: Boolean = true) :
    RecyclerView.OnScrollListener() {
    /**
     * Keys already passed to onMarkItemExposure; duplicates are never marked twice until reset.
     */
    private val itemExposure = HashSet<T>()

    private fun isVisibleToUser(
        position: Int,
        recyclerView: RecyclerView,
        layoutManager: LinearLayoutManager
    ): Boolean {
        // No view is laid out for that position, so it cannot count as visible.
        val itemView: View =
            layoutManager.findViewByPosition(position) ?: return false
        val rect = Rect()
        recyclerView.run {
            // Only fully shown rows count: a 200 px item with a 150 px visible rect is rejected.
            return itemView.getGlobalVisibleRect(rect) && (rect.bottom - rect.top >= itemView.height)
        }
    }

    private fun refreshItemExposure(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val firstVisibleItemIndex = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition()

            (firstVisibleItemIndex..lastVisibleItemIndex)
                .asSequence()
                .filter { it < dataSize() }
                .filter { isVisibleToUser(it, recyclerView, layoutManager) }
                .forEach {
                    val (shouldMark, markKeyword) = shouldMarkExposure(it)
                    // Called on every refresh for each visible row, unlike marking, which happens
                    // once per key.
                    onItemExposure(it)
                    if (shouldMark && markKeyword != null && markKeyword !in itemExposure) {
                        onMarkItemExposure(it, markKeyword)
                        itemExposure.add(markKeyword)
                    }
                }
        }
    }

    @CallSuper
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (refreshOnScrollIdle) {
            //只有在滚动停止后才刷新
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                refreshItemExposure(recyclerView)
            }
        } else {
            //每次有滚动只要有，就会刷新
            refreshItemExposure(recyclerView)
        }
    }

    @CallSuper
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }

    abstract fun dataSize(): Int
    abstract fun shouldMarkExposure(position: Int): Pair<Boolean, T?>

    /**
     * item曝光
     */
    open fun onItemExposure(position: Int) {

    }

    /**
     * 标记item已曝光
     */
    abstract fun onMarkItemExposure(position: Int, markKeyword: T)

    /**
     * 触发监听滚动后再刷新
     */
    fun onUserVisible(recyclerView: RecyclerView) {
        // Refresh runs after a 16 ms delay on the view's queue rather than immediately.
        recyclerView.postDelayed({
            refreshItemExposure(recyclerView)
        }, 16L)
    }

    /**
     * 将已曝光记录重置
     */
    fun reset() {
        // Afterwards, rows whose keys were marked before will be marked again when next seen.
        itemExposure.clear()
    }
}
