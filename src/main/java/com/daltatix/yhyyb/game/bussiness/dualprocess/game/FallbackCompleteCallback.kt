/*
 * Wraps a CompletionHandler as a progress callback: progress updates are ignored and each
 * completion is passed on. A null result is replaced by a small JSON object holding a false value.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.app.ProgressCallback
import com.app.StringDecoder
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

class FallbackCompleteCallback(private val completer: CompletionHandler<String>) : ProgressCallback.Base() {
    override fun setProgressData(value: String?) {}
    override fun complete(retValue: String?) {
        when (retValue) {
            // A null result still completes the handler, so the caller gets a JSON string rather
            // than null.
            null -> {
                val obj = JSONObject()
                obj.put(StringDecoder.decode(""), false)
                this.completer.complete(obj.toString())
            }

            else -> {
                this.completer.complete(retValue)
            }
        }
    }
}
