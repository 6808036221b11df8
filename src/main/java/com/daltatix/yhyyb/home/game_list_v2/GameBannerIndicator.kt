/*
 * Draws a banner page indicator as one horizontal row, with the current page as a rounded bar and
 * every other page as a circle. onMeasure sizes the view to fit that row, and onDraw lays the
 * markers out left to right. Both read the shared config, and both skip their own work when there
 * is one page or none.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import com.youth.banner.indicator.BaseIndicator

class GameBannerIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseIndicator(context, attrs, defStyleAttr) {

    private val bounds = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas ?: return

        val indicatorSize = config.indicatorSize
        if (indicatorSize <= 1) {
            return
        }

        // Half the height serves as the bar's corner radius and as the circle radius, so each
        // circle is as wide as the view is tall.
        val radius = config.height / 2F
        var left = 0F

        // The selected indicator is drawn as a rounded bar, the others as circles
        for (i in 0 until indicatorSize) {
            mPaint.color = if (config.currentPosition == i) config.selectedColor else config.normalColor
            val width = if (config.currentPosition == i) config.selectedWidth else config.normalWidth
            bounds.set(left, 0F, left + width, config.height.toFloat())
            if (config.currentPosition == i) {
                canvas.drawRoundRect(bounds, radius, radius, mPaint)
            } else {
                canvas.drawCircle(left + radius, radius, radius, mPaint)
            }
            // For example, width 10 and space 6 move the next marker 16 to the right.
            left += width + config.indicatorSpace
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val indicatorSize = config.indicatorSize
        if (indicatorSize <= 1) {
            return
        }

        // Only one marker is selected, so the width is all gaps plus every normal width except one
        // plus the selected width. With 4 pages, space 6, normal 10 and selected 20, that gives
        // 6*3 + 10*3 + 20 = 68.
        setMeasuredDimension(
            config.indicatorSpace * (indicatorSize - 1) + config.normalWidth * (indicatorSize - 1) + config.selectedWidth,
            config.height
        )
    }
}
