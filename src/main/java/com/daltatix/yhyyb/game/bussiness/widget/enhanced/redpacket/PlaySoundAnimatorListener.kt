/*
 * Listener that, when playSound is set, plays the tracker created from the view's context string
 * when an animation starts. Its other callbacks do nothing.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.animation.Animator

import com.app.ViewTrackerFactory

class PlaySoundAnimatorListener(
    val playSound: Boolean,
    val view: EnhancedRedPacketPiggyBankView
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        if (playSound) {
            // The tracker is played only when the factory returns non-null.
            ViewTrackerFactory.create(view.context.toString())?.play()
        }
    }

    override fun onAnimationEnd(animation: Animator) {

    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }

}
