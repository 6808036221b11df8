/*
 * A home-screen entry view that starts hidden and, when shown, pulses its open icon with an
 * endlessly reversing scale animation. show returns early when a ChannelConfig check matches or
 * when the view is already visible, so repeated calls never stack animators. hide cancels the
 * animation and hides the view again. The animator is paused on detach and resumed on attach, so
 * it does not run while the view is off the window.
 */
package com.daltatix.yhyyb.home

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.ChannelConfig
import com.app.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutSpeedPassEnterUiBinding

class SpeedPassEnterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : ConstraintLayout(context, attrs, defStyle) {
    
    private val binding: LayoutSpeedPassEnterUiBinding
    
    private var scaleAnim: ValueAnimator? = null
    
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_speed_pass_enter_ui, this, true)
        binding = LayoutSpeedPassEnterUiBinding.bind(this)
        // Starts hidden, so nothing appears until show() is called.
        this.visibility = View.GONE
    }
    
    fun hide() {
        scaleAnim?.cancel()
        // Cleared so that a later show() builds a fresh animator.
        scaleAnim = null
        this.visibility = View.GONE
    }
    
    fun show() {
        if (ChannelConfig.matches(StringDecoder.decode(""), StringDecoder.decode(""))) {
            return
        }
        // hide() resets visibility to GONE, so show() after hide() starts a new pulse.
        if (visibility == View.VISIBLE) {
            return
        }
        this.visibility = View.VISIBLE
        // Pulsing scale on the open icon while the entry is visible.
        val scaleAnim = ValueAnimator.ofFloat(1f, 1.08f)
        scaleAnim.repeatMode = ValueAnimator.REVERSE
        scaleAnim.repeatCount = ValueAnimator.INFINITE
        scaleAnim.duration = 500
        scaleAnim.addUpdateListener {
            // Falls back to 1f if the animated value is not a Float.
            val v = it.getAnimatedValue() as? Float ?: 1f
            binding.ivOpen.scaleX = v
            binding.ivOpen.scaleY = v
        }
        this.scaleAnim = scaleAnim
        scaleAnim.start()
    }
    
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scaleAnim?.resume()
    }
    
    override fun onDetachedFromWindow() {
        // Paused rather than cancelled, so attaching again can resume it.
        scaleAnim?.pause()
        super.onDetachedFromWindow()
    }
}
