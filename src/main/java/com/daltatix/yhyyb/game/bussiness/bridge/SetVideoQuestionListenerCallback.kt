package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.JsCallback
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

/**
 * 视频答题监听回调，通过 handler.setProgressData 持续推送数据。
 */
class SetVideoQuestionListenerCallback(private val handler: CompletionHandler<String>) : JsCallback {

    override fun callback(jsonObject: JSONObject) {
        handler.setProgressData(jsonObject.toString())
    }

}
