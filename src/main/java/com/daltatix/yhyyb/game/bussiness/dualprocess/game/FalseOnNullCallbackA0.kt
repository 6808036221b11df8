/*
 * Adapts a ProcessBridge result for a dsbridge CompletionHandler: a non-null result is passed on
 * unchanged, while a null result is replaced by a JSON object whose decoded key holds false.
 * Progress updates are dropped.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.app.ProcessBridge
import com.app.StringDecoder
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

class FalseOnNullCallbackA0(
    private val callback: CompletionHandler<String>,
) : ProcessBridge.ResultCallback() {
    override fun complete(retValue: String?) {
        if (retValue == null) {
            callback.complete(
                JSONObject().apply {
                    put(StringDecoder.decode(""), false)
                }.toString()
            )
            // Returning here keeps the handler from being completed a second time with the null
            // value.
            return
        }
        callback.complete(retValue)
    }

    override fun setProgressData(value: String?) {
    }
}
