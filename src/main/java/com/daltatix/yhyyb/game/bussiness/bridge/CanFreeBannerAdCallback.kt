package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.BridgeHandler
import com.app.JsCallback
import org.json.JSONObject

class CanFreeBannerAdCallback(private val handler: BridgeHandler) : JsCallback {
    override fun callback(data: JSONObject) {
        handler.complete(data.toString())
    }
}
