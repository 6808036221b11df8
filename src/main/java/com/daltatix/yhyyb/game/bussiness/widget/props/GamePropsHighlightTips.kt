/*
 * Draws a screen-sized guide overlay with rounded transparent holes and places an animated item
 * over each hole. Each rectangle is given as fractions of the screen width and height. Setting
 * tipsRateArray rebuilds the child items and invalidates, and onDraw clears the same rectangles.
 * onMeasure forces the view to screen size so the fractions map to pixels.
 */
package com.daltatix.yhyyb.game.bussiness.widget.props

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.widget.FrameLayout
import com.blankj.utilcode.util.ScreenUtils
import com.daltatix.yhyyb.game.bussiness.R

/**
 * 道具高亮元素操作指引层
 */
class GamePropsHighlightTips @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null

) : FrameLayout(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 坐标参数，按屏幕宽高的比例
     *  [[left, top, right, bottom]...]
     */
    var tipsRateArray: Array<Array<Double>> = arrayOf()
        set(value) {
            field = value
            // The setter keeps the child items and the holes in sync with the array.
            rebuildItems()
        }

    init {
        // CLEAR makes each drawn rounded rect erase pixels instead of painting them.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        // FrameLayout skips onDraw by default, so without this the holes would never be cleared.
        setWillNotDraw(false)
    }

    private fun rebuildItems() {
        removeAllViews()

        val cWidth = ScreenUtils.getScreenWidth()
        val cHeight = ScreenUtils.getScreenHeight()
        tipsRateArray.forEach {
            // Each inner array needs at least four entries. For example, on a 1080-wide screen,
            // left 0.1 and right 0.5 give 108 and 540, so the item is 432 px wide.
            val left = cWidth * it[0]
            val top = cHeight * it[1]
            val right = cWidth * it[2]
            val bottom = cHeight * it[3]

            val itemView = GamePropsHighlightTipsItem(context)
            val layoutParams = LayoutParams((right - left).toInt(), (bottom - top).toInt())
            layoutParams.leftMargin = left.toInt()
            layoutParams.topMargin = top.toInt()
            itemView.layoutParams = layoutParams
            addView(itemView)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cWidth = ScreenUtils.getScreenWidth()
        val cHeight = ScreenUtils.getScreenHeight()
        tipsRateArray.forEach {
            val left = cWidth * it[0]
            val top = cHeight * it[1]
            val right = cWidth * it[2]
            val bottom = cHeight * it[3]

            // The corner radius is read from a dimension resource on every draw, for every rect.
            val rx = context.resources.getDimension(R.dimen.wan_dp_7)
            canvas?.drawRoundRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), rx, rx, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The incoming specs are ignored, so the rate-to-pixel math matches the view's own size.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenHeight(), MeasureSpec.EXACTLY)
        )
    }
}
