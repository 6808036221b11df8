/*
 * Builds the banner's pages as plain text views, one per string in the banner's data. The adapter
 * starts with an empty list, so no page shows until strings are set.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daltatix.yhyyb.R
import com.youth.banner.adapter.BannerAdapter

/** The hot search keywords that roll through the search bar, one line each. */
class SearchGameHotKeyBanner : BannerAdapter<String, SearchGameHotKeyBanner.ViewHolder>(emptyList()) {

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(TextView(parent.context).apply {
            /**
             * MATCH_PARENT on both axes makes each page fill the whole banner, so the vertically
             * centred text sits in the middle of the bar.
             */
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(context.getColor(R.color.lists_text_sub))
        })

    override fun onBindView(holder: ViewHolder?, data: String?, position: Int, size: Int) {
        // A null holder does nothing. A null string sets null text, which shows the line empty.
        holder?.textView?.text = data
    }
}
