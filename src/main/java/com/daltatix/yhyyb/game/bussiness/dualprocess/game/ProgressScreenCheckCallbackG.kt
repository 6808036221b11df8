package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.app.BridgeCallback
import com.app.ProcessBridge

class ProgressScreenCheckCallbackG(
    private val callback: BridgeCallback,
    private val bridge: WebBridgeInterfaceImp,
) : ProcessBridge.ResultCallback() {
    override fun complete(retValue: String?) {
    }

    override fun setProgressData(value: String?) {
        callback.setProgressData(value)
        if (value != null) {
            bridge.try2ScreenCheck(value)
        }
    }
}
