/*
 * Delegates each load-more state view to a SimpleLoadMoreView and changes only the root's layout
 * params, so it fills its parent both ways.
 */
package com.daltatix.yhyyb.home.tiktok

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The feed's load-more page: BRVAH's simple load-more view, filling its page as ViewPager2 requires of every page. */
class CustomLoadMoreView : BaseLoadMoreView() {
    private val simple = SimpleLoadMoreView()

    override fun getRootView(parent: ViewGroup): View = simple.getRootView(parent).apply {
        // Uses RecyclerView.LayoutParams because the root sits in a RecyclerView. MATCH_PARENT
        // makes the footer take a whole page.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun getLoadingView(holder: BaseViewHolder): View = simple.getLoadingView(holder)

    override fun getLoadComplete(holder: BaseViewHolder): View = simple.getLoadComplete(holder)

    override fun getLoadEndView(holder: BaseViewHolder): View = simple.getLoadEndView(holder)

    override fun getLoadFailView(holder: BaseViewHolder): View = simple.getLoadFailView(holder)
}
