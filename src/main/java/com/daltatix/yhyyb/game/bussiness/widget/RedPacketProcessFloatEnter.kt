/*
 * Wraps a single inflated progress child and forwards locate, initial, update and swipe-tip calls
 * to it, while this container owns its own visibility. show installs a debounced click listener on
 * the child and makes the container visible, and hide clears that listener and hides it. isShowing
 * simply mirrors the visibility that those two calls set.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.blankj.utilcode.util.DebouncingUtils
import com.app.DialogTranslateData
import com.app.RedPacketTaskInfo
import com.daltatix.yhyyb.game.bussiness.R

class RedPacketProcessFloatEnter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    
    /**
     * Resolved on first use, which works only after init has inflated the layout holding this id;
     * the !! throws if that layout lacks it.
     */
    private val drag: RedPacketProcessProgressView by lazy { findViewById<RedPacketProcessProgressView>(R.id.drag)!! }
    
    init {
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_redpacket_process_float, this)
    }
    
    fun locate() {
        drag.locate()
    }
    
    fun hide() {
        drag.setOnClick(null)
        drag.hide()
        isVisible = false
    }
    
    fun initial(info: RedPacketTaskInfo, x: Double) {
        drag.initial(info, x)
    }
    
    fun isShowing(): Boolean {
        return isVisible
    }
    
    fun showSwipeLeftTips(info: RedPacketTaskInfo) {
        drag.showSwipeLeftTips(info)
    }
    
    fun getDialogTranslateData(): DialogTranslateData {
        val layoutParams = drag.layoutParams
        // Only FrameLayout params carry the margins read below, so any other params type yields an
        // all-zero result. Width and height are the raw layout values, so match_parent or
        // wrap_content come through as their negative constants rather than pixel sizes.
        val layoutParamsValue = if (layoutParams is LayoutParams) {
            layoutParams
        } else {
            null
        }
        
        return DialogTranslateData(
            layoutParamsValue?.leftMargin ?: 0,
            layoutParamsValue?.topMargin ?: 0, layoutParamsValue?.width ?: 0,
            layoutParamsValue?.height ?: 0,
        )
    }
    
    fun show(onClick: OnClickListener) {
        drag.setOnClick(View.OnClickListener { v ->
            // ignore repeated taps within 800 ms
            if (DebouncingUtils.isValid(v, 800L)) {
                onClick.onClick(v)
            }
        })
        drag.show()
        isVisible = true
    }
    
    fun update(
        info: RedPacketTaskInfo,
        preUpdateTask: RedPacketTaskInfo?,
        params: RedPacketProcessProgressView.RedPacketUpdateParams,
        doAfterUpdate: () -> Unit = {}
    ) {
        drag.update(info, preUpdateTask, params, doAfterUpdate)
    }
}
