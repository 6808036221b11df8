package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.BridgeHandler
import com.app.JsCallback
import org.json.JSONObject

class IsWechatBindCallback(private val handler: BridgeHandler) : JsCallback {
    override fun callback(jsonObject: JSONObject) {
        handler.complete(jsonObject.toString())
    }

}
