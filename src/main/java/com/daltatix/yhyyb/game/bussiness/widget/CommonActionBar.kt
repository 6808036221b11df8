/*
 * An action bar that inflates a layout with a back button and a title, caching both so callers can
 * set the back click handler and the title text.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.daltatix.yhyyb.game.bussiness.R

class CommonActionBar : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr) {
        initViews()
    }

    private var backButton: ImageView? = null
    private var titleView: TextView? = null

    private fun initViews() {
        // Inflated with a null root and then added, so the XML root's layout attributes are
        // dropped and FrameLayout's default params apply.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.wan_game_business_layout_common_actionbar, null)
        addView(view)

        backButton = view.findViewById(R.id.btn_back)
        titleView = view.findViewById(R.id.tv_title)
    }

    /**
     * Does nothing if btn_back is not in the layout, because the cached view is then null.
     */
    fun setBackClickListener(listener: View.OnClickListener) {
        backButton?.setOnClickListener(listener)
    }

    /**
     * Does nothing if tv_title is not in the layout.
     */
    fun setTitle(title: CharSequence) {
        titleView?.text = title
    }

}
