package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.BridgeHandler
import com.app.JsCallback
import org.json.JSONObject

/**
 * 金币变更回调，完成后把结果交给 handler.complete。
 */
class ModifyUserCoinCallback(private val handler: BridgeHandler) : JsCallback {

    override fun callback(jsonObject: JSONObject) {
        handler.complete(jsonObject.toString())
    }

}
