/*
 * Listener on the dialog's hide animation for the receive panel. It passes control to the result
 * animation once the hide ends.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.view.View
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketVipRewardBinding

class ReceiveHideListener(
    private val binding: WanGameBusinessDialogEnhancedRedpacketVipRewardBinding,
    private val dialog: GameEnhancedRedPacketVipRewardDialog,
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // Setting GONE after the panel has shrunk to 0 takes it out of the layout before
        // playResultShow brings the result panel in.
        binding.clReceive.visibility = View.GONE
        dialog.playResultShow()
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
