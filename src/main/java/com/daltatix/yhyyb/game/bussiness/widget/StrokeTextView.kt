/*
 * Draws the text twice per frame to produce an outline. The first pass draws a stroke of
 * strokeWidth in strokeColor. The second pass fills the text in its original color on top,
 * covering the inner half of the stroke and leaving an outer border.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.daltatix.yhyyb.game.bussiness.R

class StrokeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = -1) : AppCompatTextView(context, attrs, defStyle) {
    var strokeColor: Int = Color.WHITE
    var strokeWidth: Int = context.resources.getDimensionPixelSize(R.dimen.wan_dp_2)

    init {
        if (null != attrs) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView)
            // When XML attributes are present, a missing strokeColor gives black rather than the
            // white property default.
            strokeColor = a.getColor(R.styleable.StrokeTextView_strokeColor, Color.BLACK)
            strokeWidth = a.getDimensionPixelOffset(R.styleable.StrokeTextView_strokeWidth, context.resources.getDimensionPixelSize(R.dimen.wan_dp_2))
            a.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val textPaint = this.getPaint()
        // Saved before the color is swapped, because setTextColor below overwrites
        // currentTextColor, and this copy is what restores it for the fill pass.
        val textColor = currentTextColor
        //画描边
        textPaint.style = Paint.Style.STROKE //描边
        textPaint.strokeWidth = strokeWidth.toFloat() //描边宽度
        this.setTextColor(strokeColor) //描边颜色
        super.onDraw(canvas)
        //画字体
        textPaint.style = Paint.Style.FILL //实心
        this.setTextColor(textColor) ////恢复原来字体颜色
        super.onDraw(canvas)
    }
}
