package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.BridgeHandler
import com.app.JsCallback
import org.json.JSONObject

/**
 * 视频答题监听回调，通过 handler.setProgressData 持续推送数据。
 */
class SetVideoQuestionListenerCallback(private val handler: BridgeHandler) : JsCallback {

    override fun callback(jsonObject: JSONObject) {
        handler.setProgressData(jsonObject.toString())
    }

}
