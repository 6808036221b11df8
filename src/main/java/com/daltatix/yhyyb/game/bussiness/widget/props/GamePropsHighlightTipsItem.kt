/*
 * A child of the highlight overlay that loops a Lottie animation. The animation is sized to a
 * fixed fraction of this item's layout params and pinned to its bottom-end corner.
 */
package com.daltatix.yhyyb.game.bussiness.widget.props

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.app.StringDecoder

class GamePropsHighlightTipsItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val animationView = LottieAnimationView(context)


    init {
        animationView.setAnimation(StringDecoder.decode(""))
        // -1 equals Lottie's infinite repeat count.
        animationView.repeatCount = -1
        animationView.playAnimation()
        addView(animationView)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        if (params == null) return
        // For example, a 432-wide item gives (432 × 0.6511628).toInt() = 281 px. Sizing happens
        // here because the parent assigns params after construction.
        val animationWidth = (params.width * 0.6511628f).toInt()
        val animationHeight = (params.height * 0.6511628f).toInt()
        animationView.layoutParams = FrameLayout.LayoutParams(animationWidth, animationHeight).also {
            it.gravity = Gravity.BOTTOM or Gravity.END
        }
    }
}
