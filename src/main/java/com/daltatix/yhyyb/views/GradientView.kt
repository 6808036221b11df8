package com.daltatix.yhyyb.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

/** A background that runs from a start colour at its top to an end colour at its bottom (one colour: setColor). */
class GradientView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var startColor = 0xFFFFFFFF.toInt()
    private var endColor = 0xFFFFFFFF.toInt()

    init {
        update()
    }

    fun setStartColor(color: Int) {
        startColor = color
        update()
    }

    fun setEndColor(color: Int) {
        endColor = color
        update()
    }

    fun setColor(color: Int) {
        startColor = color
        endColor = color
        update()
    }

    private fun update() {
        background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(startColor, endColor))
    }
}
