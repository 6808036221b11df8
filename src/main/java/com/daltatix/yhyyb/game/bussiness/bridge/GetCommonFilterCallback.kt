/*
 * Reduces a nested JSON reply to one boolean flag, or to an empty completion when a level is
 * missing.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.JsCallback
import com.app.StringDecoder
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

class GetCommonFilterCallback(private val handler: CompletionHandler<String>) : JsCallback {
    override fun callback(data: JSONObject) {
        // optString yields an empty string rather than null when the field is absent.
        val result = data.optString(StringDecoder.decode(""))
        if (result.isNullOrBlank()) {
            handler.complete()
            return
        }
        // The field holds JSON text, so it is parsed again into its own object.
        val resObj = JSONObject(result)
        val resp = resObj.optJSONObject(StringDecoder.decode(""))
        if (resp != null) {
            // A missing or non-boolean flag gives false, so the reply reads "false".
            val isFilter = resp.optBoolean(StringDecoder.decode(""), false)
            handler.complete(isFilter.toString())
        }else{
            handler.complete()
        }

    }
}
