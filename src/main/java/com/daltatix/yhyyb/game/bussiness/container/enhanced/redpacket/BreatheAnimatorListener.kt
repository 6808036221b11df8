/*
 * An animator listener that reacts only to the end of an animation. When the animation ends, it
 * hides the animation view, shows the request button and its tips, and then starts the button's
 * breathing animation.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.view.View
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess2Binding

/** 领取动画播完后显示请求按钮并开始呼吸动画 */
class BreatheAnimatorListener(
    private val binding: WanGameBusinessDialogEnhancedRedpacketProcess2Binding,
    private val dialog: GameEnhancedRedPacketProcess2Dialog,
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        binding.laAnimationView.visibility = View.GONE
        binding.flRequestBtn.visibility = View.VISIBLE
        binding.ivRequestTips.visibility = View.VISIBLE
        // The button is made visible first, so the breathing animation starts on a view that is
        // already shown.
        dialog.showRequestBtnBreathe()
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
