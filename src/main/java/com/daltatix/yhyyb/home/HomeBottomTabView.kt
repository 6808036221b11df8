/*
 * Lays out one HomeBottomTab per tab item in a row of equal-width cells and tracks which one is
 * selected. setItems rebuilds the children, and a click calls selectTab. selectTab reports the old
 * and new positions to the listener and rebinds every tab through updateTabs.
 */
package com.daltatix.yhyyb.home

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.children
import com.app.TabItem
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class HomeBottomTabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : LinearLayout(context, attrs, defStyle) {

    interface OnTabSelectedListener {
        fun onTabUnselected(position: Int)
        fun onTabSelected(position: Int)
    }

    private var selectedIndex = 0
    private var items: List<TabItem> = emptyList()

    var selectedListener: OnTabSelectedListener? = null

    init {
        orientation = HORIZONTAL
    }

    fun getTab(position: Int): HomeBottomTab? {
        return getChildAt(position) as? HomeBottomTab
    }

    /**
     * The unselect callback fires for the old index even when it equals position, so reselecting a
     * tab reports unselect, then select. Each callback fires only for an index that has a child
     * tab.
     */
    fun selectTab(position: Int) {
        val prev = getChildAt(selectedIndex)
        if (prev is HomeBottomTab) {
            selectedListener?.onTabUnselected(selectedIndex)
        }

        selectedIndex = position

        val curt = getChildAt(position)
        if (curt is HomeBottomTab) {
            selectedListener?.onTabSelected(selectedIndex)
        }

        updateTabs()
    }

    fun setItems(items_: List<TabItem>) {
        items = items_
        removeAllViews()

        // Tabs are created but not bound here; they get icons and text only after selectTab runs
        // updateTabs.
        if (items_.isEmpty()) return

        items_.mapIndexed { index, item ->
            val tab = HomeBottomTab(context)
            tab.position = index
            tab.style = if (item.raised) 2 else 1
            addView(tab)
            // index is captured per tab, so a click selects that tab's own position.
            tab.setOnClickListener {
                selectTab(index)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

            tab
        }
    }

    private fun updateTabs() {
        val item = items.getOrNull(selectedIndex)
        // The selected item alone decides whether the whole bar is drawn themed.
        val isThemed = item != null && item.themedBar

        children.forEachIndexed { i, v ->
            if (v is HomeBottomTab) {
                val tabItem = items.getOrNull(i)
                if (tabItem != null) {
                    v.bindItem(tabItem, i == selectedIndex, isThemed)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        if (childCount > 0) {
            // Tabs share the available width equally
            val w = width / childCount

            for (i in 0 until childCount) {
                val view = getChildAt(i)
                measureChild(
                    view,
                    MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    heightMeasureSpec
                )
            }
        }

        setMeasuredDimension(width, height)
    }
}
