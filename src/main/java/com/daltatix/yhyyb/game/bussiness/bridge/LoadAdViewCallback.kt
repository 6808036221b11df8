/*
 * Pushes each ad view event to H5 as progress. It never calls complete, so the JS call stays open
 * between events.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.JsCallback
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

/**
 * 加载广告视图的进度回调，通过 handler.setProgressData 推送中间进度。
 */
class LoadAdViewCallback(private val handler: CompletionHandler<String>) : JsCallback {

    override fun callback(jsonObject: JSONObject) {
        handler.setProgressData(jsonObject.toString())
    }

}
