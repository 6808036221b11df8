/*
 * Discards progress updates and passes each completion result, null included, unchanged to the
 * wrapped CompletionHandler.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.app.ProgressCallback
import wendu.dsbridgex5.CompletionHandler

class ForwardingCallbackFive(private val completer: CompletionHandler<String>) : ProgressCallback.Base() {
    override fun setProgressData(value: String?) {}
    override fun complete(retValue: String?) {
        this.completer.complete(retValue)
    }
}
