/*
 * Clips the children of a RelativeLayout to a rounded rectangle and, while the view is selected,
 * strokes the same outline over them. A single Path is shared by all the methods. onSizeChanged
 * and setRadius rebuild it from the current size and radius. dispatchDraw uses it both as the clip
 * and as the outline, so the shape only appears once the path has been built for the current size.
 */
package com.daltatix.yhyyb.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.daltatix.yhyyb.R

class CornerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : RelativeLayout(context, attrs, defStyle) {

    private val path: Path = Path()

    private val paint: Paint

    /**
     * Corner radius in pixels, read from the first CornerLayout styleable attribute. It stays 0,
     * giving square corners, when no attributes are supplied.
     */
    private var radius: Int = 0

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.BLACK
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = context.resources.getDimension(R.dimen.wan_dp_4)
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerLayout)
            radius = typedArray.getDimensionPixelOffset(0, 0)
            typedArray.recycle()
        }
    }

    /**
     * The clip is set before the children draw, so their content is cut to the rounded shape. The
     * stroke comes after super, so it sits on top of the children.
     */
    override fun dispatchDraw(canvas: Canvas) {
        canvas?.clipPath(path)
        super.dispatchDraw(canvas)
        if (isSelected) {
            canvas?.drawPath(path, paint)
        }
    }

    /**
     * The path spans the full measured size, so for a 200x100 view with radius 16 it is a 200x100
     * rectangle with 16px corners.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        path.reset()
        path.addRoundRect(
            RectF(
                0f, 0f, measuredWidth * 1f, measuredHeight * 1f
            ), radius * 1f, radius * 1f, Path.Direction.CW
        )
    }

    /**
     * This reuses measuredWidth and measuredHeight. If it is called before the first measure, both
     * are 0 and the path encloses nothing until onSizeChanged rebuilds it.
     */
    fun setRadius(radius: Int) {
        this.radius = radius
        path.reset()
        path.addRoundRect(
            RectF(
                0f, 0f, measuredWidth * 1f, measuredHeight * 1f
            ), this.radius * 1f, this.radius * 1f, Path.Direction.CW
        )
    }
}
