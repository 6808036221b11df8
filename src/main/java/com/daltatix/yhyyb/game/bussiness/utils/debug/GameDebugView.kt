/*
 * Image button whose touch handling is delegated to a DragViewHelper. While dragging, it updates
 * its FrameLayout params. When a drag ends, it sticks to a side. The helper's click callback
 * forwards to onClick. The helper needs this view's rect, refreshed on each layout, and an area
 * height that locate uses for the first position.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.daltatix.yhyyb.game.bussiness.R
import com.app.StringDecoder
import com.app.DragViewHelper
import kotlin.jvm.JvmOverloads

class GameDebugView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var onClick: OnClickListener? = null

    private val dragViewHelper = object : DragViewHelper(
        context, listOf(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
        ), true
    ) {
        override fun onDragEnd() {
            stickToSide(width, layoutParams)
        }

        override fun onClicked() {
            onClick?.onClick(this@GameDebugView)
        }

        override fun onDragging() {
            moveLayoutParams(width, height, layoutParams)?.let {
                layoutParams = it
            }
        }

        override fun applyLayoutParams(layoutParams: FrameLayout.LayoutParams) {
            this@GameDebugView.layoutParams = layoutParams
        }
    }

    init {
        setBackgroundResource(R.mipmap.wan_game_business_debug_1)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        event ?: return super.dispatchTouchEvent(event)
        // Every non-null event goes to the helper, whose result decides whether the event is
        // consumed. The superclass dispatch is never run for these events.
        return dragViewHelper.handleTouch(event)
    }

    fun locate() {
        post {
            (layoutParams as? FrameLayout.LayoutParams)?.apply {
                leftMargin = 0
                // For example, an area height of 1950 gives a top margin of 500 after truncation.
                topMargin = (dragViewHelper.getAreaHeight() * 0.25641027f).toInt()
                layoutParams = this
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        dragViewHelper.getViewRect().set(0, 0, width, height)
    }

}
