/*
 * A horizontal row with a small, read-only five-star bar and a text label, both set together by
 * setScore.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

/** The game's star score (out of 5) with its label, in the exit dialog. */
class GameScoreRatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val stars = RatingBar(context, null, android.R.attr.ratingBarStyleSmall).apply {
        numStars = 5
        // The rating snaps to half stars: 3.7 becomes 3.5, because progress is counted in half
        // steps and 3.7 × 2 = 7.4 rounds to 7.
        stepSize = 0.5f
        setIsIndicator(true)
    }
    private val label = TextView(context)

    init {
        addView(stars)
        addView(label)
    }

    fun setScore(score: Double, text: String) {
        stars.rating = score.toFloat()
        label.text = text
    }
}
