package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.BridgeHandler
import com.app.JsCallback
import org.json.JSONObject

/**
 * 同步离开关卡回调，收到结果后 complete。
 */
class SyncStageLeaveCallback(private val handler: BridgeHandler) : JsCallback {

    override fun callback(jsonObject: JSONObject) {
        handler.complete(jsonObject.toString())
    }

}
