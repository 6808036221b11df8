/*
 * Returns the withdraw-all result to H5 by serializing the JSON and passing it to complete.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.JsCallback
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

class WithdrawAllCallback(private val handler: CompletionHandler<String>) : JsCallback {
    override fun callback(jsonObject: JSONObject) {
        handler.complete(jsonObject.toString())
    }

}
