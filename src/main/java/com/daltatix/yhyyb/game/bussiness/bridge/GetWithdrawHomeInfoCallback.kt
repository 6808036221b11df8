/*
 * Completes the pending bridge call with the whole received JSONObject serialized to a string by
 * toString.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.JsCallback
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

class GetWithdrawHomeInfoCallback(private val handler: CompletionHandler<String>) : JsCallback {
    override fun callback(data: JSONObject) {
        handler.complete(data.toString())
    }
}
