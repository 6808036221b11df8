/*
 * Draws a plain white background whose four corners can each be rounded or left square, using the
 * wan_dp_12 dimension as the radius.
 */
package com.daltatix.yhyyb.home.classification

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.daltatix.yhyyb.R

class ClassificationBgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : View(context, attrs, defStyleAttr) {

    //按需设置四个角的圆角
    fun applyCorners(isTopRight: Boolean, isBottomRight: Boolean, isTopLeft: Boolean = false, isBottomLeft: Boolean = false) {
        // The radius is in pixels. The left corners default to square, so a two-argument call
        // rounds only the right side.
        val radius = context.resources.getDimension(R.dimen.wan_dp_12)

        // cornerRadii needs eight values, an x and a y radius per corner, and a false flag gives
        // that corner 0, which keeps it square.
        val drawable = GradientDrawable().apply {
            setColor(Color.WHITE)

            // 设置每个角的圆角是否生效（上左、上右、下右、下左）
            cornerRadii = floatArrayOf(
                if (isTopLeft) radius else 0f, if (isTopLeft) radius else 0f,       // top-left
                if (isTopRight) radius else 0f, if (isTopRight) radius else 0f,     // top-right
                if (isBottomRight) radius else 0f, if (isBottomRight) radius else 0f, // bottom-right
                if (isBottomLeft) radius else 0f, if (isBottomLeft) radius else 0f     // bottom-left
            )
        }

        // Each call builds a new drawable that replaces the previous background.
        background = drawable
    }

}
