/*
 * Supplies a single entrance animation that slides a view upward into its laid-out position.
 */
package com.app

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideUpAnimator : AnimatorProvider {

    override fun createAnimators(view: View): Array<Animator> {
        // Starts the view one measured height below its place and moves it to offset 0. A view
        // that has not been measured has height 0, so it shows no motion.
        val slideUp = ObjectAnimator.ofFloat(
            view,
            "translationY",
            view.measuredHeight.toFloat(),
            0f
        )

        slideUp.duration = 400L
        // A factor above 1 makes the slowdown near the end more pronounced.
        slideUp.interpolator = DecelerateInterpolator(1.3f)
        return arrayOf(slideUp)
    }
}
