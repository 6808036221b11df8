/*
 * Draws a rounded stroke along the lower part of a circle inset within the view.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.app.StringDecoder
import com.daltatix.yhyyb.R

class MoreItemIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = context.resources.getDimension(R.dimen.wan_dp_3)
        color = Color.parseColor(StringDecoder.decode(""))
        strokeCap = Paint.Cap.ROUND
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Bounds use the width on both axes, so the height is ignored. A width of 100 gives a
        // padding of 9 and a square from 9 to 91. The sweep runs clockwise from 45 to 135 degrees,
        // which covers the bottom of the circle.
        val padding = width * 0.09f
        canvas?.drawArc(
            padding, padding, width * 1F - padding, width * 1F - padding,
            45f, 90f, false, paint
        )
    }
}
