/*
 * Finishes the preload call by passing the JSON result to complete. The load callbacks push
 * progress instead.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.JsCallback
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

/**
 * 预加载广告回调，完成后调 handler.complete(JSON)。
 */
class PreloadAdCallback(private val handler: CompletionHandler<String>) : JsCallback {

    override fun callback(jsonObject: JSONObject) {
        handler.complete(jsonObject.toString())
    }

}
