/*
 * Relays the final result and every progress update to the dsbridge handler; non-null progress
 * values are also passed to the bridge's try2ScreenCheck.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.app.ProcessBridge
import wendu.dsbridgex5.CompletionHandler

class ScreenCheckCallbackB0(
    private val callback: CompletionHandler<String>,
    private val bridge: WebBridgeInterfaceImp,
) : ProcessBridge.ResultCallback() {
    override fun complete(retValue: String?) {
        callback.complete(retValue)
    }

    override fun setProgressData(value: String?) {
        // The handler gets the update before the screen check runs, even when the value is null.
        callback.setProgressData(value)
        if (value != null) {
            bridge.try2ScreenCheck(value)
        }
    }
}
