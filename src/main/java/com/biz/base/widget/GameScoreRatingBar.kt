package com.biz.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A game's star rating: the stars as filled/empty marks followed by the score text.
 */
class GameScoreRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun setScore(star: Double, score: String) {
        val filled = star.toInt().coerceIn(0, 5)
        text = "\u2605".repeat(filled) + "\u2606".repeat(5 - filled) + " " + score
    }
}
