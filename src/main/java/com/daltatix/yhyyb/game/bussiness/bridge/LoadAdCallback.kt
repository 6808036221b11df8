/*
 * Relays ad-loading events to H5 as progress and also hands each event to the owning bridge
 * implementation.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.JsCallback
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

/**
 * 加载广告的进度回调：handler.setProgressData 推送中间进度，
 * 再调用 try2ScreenCheck 进行屏幕检测。
 */
class LoadAdCallback(
    private val handler: CompletionHandler<String>,
    private val outer: WebBridgeInterfaceImp
) : JsCallback {
    override fun callback(jsonObject: JSONObject) {
        handler.setProgressData(jsonObject.toString())
        // Runs after the progress push, so H5 already has the event if the screen check fails.
        outer.try2ScreenCheck(jsonObject)
    }
}
