/*
 * Draws a horizontal bar inside a rounded clip: first a rounded background fill across the whole
 * view, then a filled portion whose right edge is proportional to progress over progressMax. That
 * portion is painted with progressBarDrawable when one is set, and otherwise as a rounded rect in
 * progressPaint. onSizeChanged sizes progressRect and builds the clip path, and onDraw relies on
 * both. Setting any public property triggers a redraw.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R

class SimpleHorizontalProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {
    
    companion object {
        private const val DEFAULT_PROGRESS_MAX = 100f
    }
    
    private val progressRect = RectF()
    
    private val clipPath = Path()
    
    private val backgroundPaint = Paint().apply {
        isAntiAlias = true
        // Stroke width and cap do not affect drawing here, because both paints use FILL style and
        // only fill shapes.
        strokeWidth = context.resources.getDimensionPixelSize(R.dimen.dist_3).toFloat()
        strokeCap = Paint.Cap.ROUND
        style = Paint.Style.FILL
    }
    
    private val progressPaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = context.resources.getDimensionPixelSize(R.dimen.dist_3).toFloat()
        strokeCap = Paint.Cap.ROUND
        style = Paint.Style.FILL
    }
    
    var progressBarDrawable: Drawable? = null
        set(value) {
            field = value
            invalidate()
        }
    
    /**
     * 进度块圆角半径
     * */
    private var progressBarRadius: Float = context.resources.getDimensionPixelSize(R.dimen.dist_3).toFloat()
    
    /**
     * 进度最大值, default:100
     * */
    var progressMax: Float = DEFAULT_PROGRESS_MAX
        set(value) {
            // Negative values fall back to 100, while zero is accepted as is. Lowering the maximum
            // does not re-clamp a progress value already stored.
            field = if (value >= 0) {
                value
            } else {
                DEFAULT_PROGRESS_MAX
            }
            invalidate()
        }
    
    /**
     * 进度值
     * */
    var progress: Float = 0f
        set(value) {
            // Clamped only from above against the current progressMax, so negative values are
            // kept; e.g. with max 100, setting 150 stores 100.
            field = if (value > progressMax) {
                progressMax
            } else {
                value
            }
            invalidate()
        }
    
    init {
        if (null != attrs) {
            // Attributes are read only when the bar is inflated from XML. Bars created in code
            // keep white progress paint and the Paint's default color for the background.
            val ta = context.obtainStyledAttributes(attrs, R.styleable.SimpleProgressBar)
            val pbColor = ta.getColor(R.styleable.SimpleProgressBar_progressBarColor, Color.WHITE)
            val pbBackground = ta.getDrawable(R.styleable.SimpleProgressBar_progressBarDrawable)
            val pbRadius = ta.getDimensionPixelSize(
                R.styleable.SimpleProgressBar_progressBarRadius,
                context.resources.getDimensionPixelSize(R.dimen.dist_3)
            )
            progressBarDrawable = pbBackground
            progressBarRadius = pbRadius.toFloat()
            progressPaint.color = pbColor
            backgroundPaint.color = ta.getColor(R.styleable.SimpleProgressBar_backgroundProgressBarColor, Color.parseColor(StringDecoder.decode("")))
            // progressMax is never read from XML, so this value is clamped against the default of
            // 100.
            progress = ta.getFloat(R.styleable.SimpleProgressBar_progress, 0f)
            ta.recycle()
        }
    }
    
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas ?: return
        
        // Clipping to the rounded path keeps a square-cornered drawable inside the rounded
        // outline.
        canvas.clipPath(clipPath)
        
        canvas.drawRoundRect(
            progressRect,
            progressBarRadius,
            progressBarRadius,
            backgroundPaint,
        )
        
        // Scales the full width by the progress ratio; e.g. a width of 200 with progress 30 of 100
        // ends at 60px.
        val progressEnd = progressRect.right * progress / progressMax
        (progressBarDrawable ?: null)?.let {
            it.setBounds(
                progressRect.left.toInt(),
                progressRect.top.toInt(),
                progressEnd.toInt(),
                progressRect.bottom.toInt()
            )
            it.draw(canvas)
        } ?: also {
            canvas.drawRoundRect(
                progressRect.left,
                progressRect.top,
                progressEnd,
                progressRect.bottom,
                progressBarRadius,
                progressBarRadius,
                progressPaint
            )
        }
    }
    
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val w = width.toFloat()
        val h = height.toFloat()
        progressRect.set(0f, 0f, w, h)
        // Rebuilt on every size change so the clip matches the new bounds, using the radius set in
        // init.
        clipPath.reset()
        clipPath.addRoundRect(progressRect, progressBarRadius, progressBarRadius, Path.Direction.CW)
    }
}
