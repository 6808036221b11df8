/*
 * Shows a Lottie animation loaded from a URL as an overlay on a caller-supplied FrameLayout.
 * Tapping the animation opens a jump target, removes the overlay and reports a click event, while
 * the close icon only removes it. show() wires both handlers before attaching the view, then
 * records the reward id as shown and reports a display event. dismiss() is the shared exit path
 * for both handlers.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ClickUtils
import com.app.EventTracker
import com.app.UserSession
import com.app.RewardResult
import com.app.StringDecoder
import com.daltatix.yhyyb.databinding.DialogOutsideJumpSpeedPassBinding
import com.daltatix.yhyyb.utils.WanUtil

class SpeedPassPopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : ConstraintLayout(context, attrs, defStyle) {
    private val binding =
        DialogOutsideJumpSpeedPassBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Hides the view first, then detaches it from whatever ViewGroup holds it; with no such
     * parent, only the visibility changes.
     */
    fun dismiss() {
        visibility = GONE
        (parent as? ViewGroup)?.removeView(this)
    }

    fun show(frameLayout: FrameLayout, rewardResult: RewardResult) {
        binding.lottieAnimView.apply {
            setAnimationFromUrl(StringDecoder.decode(""))
            // A repeat count of 0 makes the animation play once instead of looping.
            repeatCount = 0
            playAnimation()
        }
        ClickUtils.applySingleDebouncing(binding.lottieAnimView) {
            WanUtil.jumpTo(context, StringDecoder.decode(""))
            dismiss()
            EventTracker.newEvent(StringDecoder.decode("")).dispatch(StringDecoder.decode(""), StringDecoder.decode(""))
                .dispatch(StringDecoder.decode(""), StringDecoder.decode("")).report()
        }
        ClickUtils.applySingleDebouncing(binding.ivClose) {
            dismiss()
        }
        // Swallow clicks so they do not reach the views underneath
        binding.root.setOnClickListener {}
        frameLayout.addView(this)
        // Playback is started a second time here, after the view has been added to the container.
        binding.lottieAnimView.playAnimation()
        UserSession.getInstance().setSpeedPassShown(rewardResult.id)
        EventTracker.newEvent(StringDecoder.decode("")).dispatch(StringDecoder.decode(""), StringDecoder.decode("")).report()
    }

}
