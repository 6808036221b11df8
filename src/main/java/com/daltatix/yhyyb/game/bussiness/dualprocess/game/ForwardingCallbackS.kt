package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.app.BridgeCallback
import com.app.ProcessBridge

class ForwardingCallbackS(
    private val callback: BridgeCallback,
) : ProcessBridge.ResultCallback() {
    override fun complete(retValue: String?) {
        callback.complete(retValue)
    }

    override fun setProgressData(value: String?) {
    }
}
