/*
 * Inflates the speed-pass entry layout into itself and starts hidden. show() makes it visible and
 * starts an endless pulsing scale on ivOpen, and hide() cancels that animation and hides the view
 * again. While the view is detached the animator is paused, and it resumes on reattach.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutSpeedPassEnterUiBinding

class SpeedPassEnterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding: LayoutSpeedPassEnterUiBinding

    private var scaleAnim: ValueAnimator? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_outside_game_speed_pass_enter_ui, this, true)
        binding = LayoutSpeedPassEnterUiBinding.bind(this)
        // Because the view starts GONE, the first show() call passes its visibility check and
        // starts the animation.
        visibility = View.GONE
    }

    fun hide() {
        scaleAnim?.cancel()
        // Clearing the reference leaves onAttachedToWindow nothing to resume after hide().
        scaleAnim = null
        visibility = View.GONE
    }

    fun show() {
        // This guard stops a second animator from being started while one is already running.
        if (visibility == View.VISIBLE) {
            return
        }
        visibility = View.VISIBLE
        // The scale runs from 1 to 1.08 and reverses every 500 ms, so one grow-and-shrink cycle
        // takes 1 second.
        val anim = ValueAnimator.ofFloat(1f, 1.08f)
        anim.repeatMode = ValueAnimator.REVERSE
        anim.repeatCount = ValueAnimator.INFINITE
        anim.duration = 500L
        anim.addUpdateListener { animation ->
            val v = animation.animatedValue as? Float ?: 1f
            binding.ivOpen.scaleX = v
            binding.ivOpen.scaleY = v
        }
        scaleAnim = anim
        anim.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scaleAnim?.resume()
    }

    override fun onDetachedFromWindow() {
        scaleAnim?.pause()
        super.onDetachedFromWindow()
    }
}
