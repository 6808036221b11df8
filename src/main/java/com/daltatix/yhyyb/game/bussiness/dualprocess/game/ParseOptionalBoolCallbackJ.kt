/*
 * Turns a ProcessBridge JSON reply into one boolean string for a dsbridge CompletionHandler: it
 * reads a string field, parses that string as JSON again, and takes a boolean from a nested
 * object.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.app.ProcessBridge
import com.app.StringDecoder
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

class ParseOptionalBoolCallbackJ(
    private val callback: CompletionHandler<String>,
) : ProcessBridge.ResultCallback() {
    override fun complete(retValue: String?) {
        // Every failure path, null input included, completes the handler with no value rather than
        // with false.
        if (retValue == null) {
            callback.complete()
            return
        }
        try {
            val result = JSONObject(retValue)
                .optString(StringDecoder.decode(""))

            if (!result.isNullOrBlank()) {
                val data = JSONObject(result).optJSONObject(StringDecoder.decode(""))
                if (data != null) {
                    // If the nested object lacks the boolean field, the handler receives "false".
                    callback.complete(data.optBoolean(StringDecoder.decode(""), false).toString())
                } else {
                    callback.complete()
                }
            } else {
                callback.complete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.complete()
        }
    }

    override fun setProgressData(value: String?) {
    }
}
