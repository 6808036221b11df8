/*
 * A horizontal row with a small, read-only rating bar and a text, each sized to wrap its content
 * and both set together by setScore.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

/** A game's score in the exit dialogs: five stars and the score's text. */
class GameScoreRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val ratingBar = RatingBar(context, null, android.R.attr.ratingBarStyleSmall).apply {
        numStars = 5
        // Half-star steps: with 5 stars the bar counts 10 steps, so a score of 4.2 shows 4 stars,
        // since 8.4 rounds to 8.
        stepSize = 0.5f
        setIsIndicator(true)
    }
    private val scoreText = TextView(context)

    init {
        addView(ratingBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(scoreText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setScore(score: Double, text: String) {
        // The float conversion may lose a little precision, but the text is shown exactly as
        // passed.
        ratingBar.rating = score.toFloat()
        scoreText.text = text
    }
}
