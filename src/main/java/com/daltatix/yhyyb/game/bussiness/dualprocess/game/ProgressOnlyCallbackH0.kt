/*
 * Forwards only progress updates to a dsbridge CompletionHandler; complete ignores the final
 * result, so this class never completes the handler.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.app.ProcessBridge
import wendu.dsbridgex5.CompletionHandler

class ProgressOnlyCallbackH0(
    private val callback: CompletionHandler<String>,
) : ProcessBridge.ResultCallback() {
    override fun complete(retValue: String?) {
    }

    override fun setProgressData(value: String?) {
        callback.setProgressData(value)
    }
}
