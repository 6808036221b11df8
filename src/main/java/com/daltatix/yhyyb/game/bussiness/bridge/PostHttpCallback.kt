/*
 * Returns the generic HTTP POST response to H5 as a JSON string, finishing the bridge call through
 * complete.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.JsCallback
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

/**
 * H5 通用 http post 回调 — 请求完成后 complete(JSON)。
 */
class PostHttpCallback(private val handler: CompletionHandler<String>) : JsCallback {

    override fun callback(jsonObject: JSONObject) {
        handler.complete(jsonObject.toString())
    }

}
