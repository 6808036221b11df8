/*
 * Forwards each progress update to the dsbridge handler and, when the value is non-null, also
 * hands it to the bridge's try2ScreenCheck; the final result is ignored.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.app.ProcessBridge
import wendu.dsbridgex5.CompletionHandler

class ProgressScreenCheckCallbackG(
    private val callback: CompletionHandler<String>,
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
