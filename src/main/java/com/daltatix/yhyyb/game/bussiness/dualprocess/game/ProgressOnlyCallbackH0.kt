package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.app.BridgeCallback
import com.app.ProcessBridge

class ProgressOnlyCallbackH0(
    private val callback: BridgeCallback,
) : ProcessBridge.ResultCallback() {
    override fun complete(retValue: String?) {
    }

    override fun setProgressData(value: String?) {
        callback.setProgressData(value)
    }
}
