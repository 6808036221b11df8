/*
 * Finishes the deferred launch step when the splash view closes. Only the first close counts: it
 * marks the splash finished and calls callUIBuilderFinishGameLaunch if the game launch has already
 * finished, and later closes are ignored.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import com.app.Logger2
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.widget.GameBusinessSplashAdLoadingView

class SplashAdLoadingListener(private val fragment: GameBusinessFragment) :
    GameBusinessSplashAdLoadingView.SplashCloseListener {
    override fun onClosed() {
        if (fragment.isFinishSplashAd) {
            return
        }
        fragment.isFinishSplashAd = true
        if (fragment.isFinishGameLaunch) {
            Logger2.i(StringDecoder.decode(""))
            fragment.callUIBuilderFinishGameLaunch()
        } else {
            Logger2.i(StringDecoder.decode(""))
        }
    }
}
