package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.app.Completer
import com.app.ProgressCallback

class ForwardingCallbackThree(private val completer: Completer) : ProgressCallback.Base() {
    override fun setProgressData(value: String?) {}
    override fun complete(retValue: String?) {
        this.completer.complete(retValue)
    }
}
