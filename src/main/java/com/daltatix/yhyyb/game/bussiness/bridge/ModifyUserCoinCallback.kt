/*
 * Returns the coin change result to H5 as serialized JSON through complete, which closes the
 * pending bridge call.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.JsCallback
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

/**
 * 金币变更回调，完成后把结果交给 handler.complete。
 */
class ModifyUserCoinCallback(private val handler: CompletionHandler<String>) : JsCallback {

    override fun callback(jsonObject: JSONObject) {
        handler.complete(jsonObject.toString())
    }

}
