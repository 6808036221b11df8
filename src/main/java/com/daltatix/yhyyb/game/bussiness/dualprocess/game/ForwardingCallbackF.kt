/*
 * Relays a ProcessBridge result unchanged, null included, to a dsbridge CompletionHandler;
 * progress updates are dropped because setProgressData does nothing.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.app.ProcessBridge
import wendu.dsbridgex5.CompletionHandler

class ForwardingCallbackF(
    private val callback: CompletionHandler<String>,
) : ProcessBridge.ResultCallback() {
    override fun complete(retValue: String?) {
        callback.complete(retValue)
    }

    override fun setProgressData(value: String?) {
    }
}
