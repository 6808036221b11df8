/*
 * Handles the outcome of a screen check for one ad event. When the check fails, nothing happens.
 * When it succeeds, it tracks an event built from the ad JSON, the check point and the logger's
 * session config. If the success also carries a non-empty message, it bumps a prefs counter and
 * uploads that message through the bridge proxy.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.EventTracker2
import com.app.GameLoggerFactory
import com.app.GamePrefs
import com.app.StringDecoder
import org.json.JSONObject

/**
 * 屏幕检测结果回调：成功时上报事件，检测数据不为空时再上传给 bridgeInterfaceProxy。
 */
class ScreenCheckLambda(
    private val outer: WebBridgeInterfaceImp,
    private val jsonObject: JSONObject
) : (Boolean, String, String) -> Unit {
    override fun invoke(isSuccess: Boolean, point: String, errorMsg: String) {
        if (isSuccess) {
            // Tracking is skipped when the bridge has no context, but the upload below still runs.
            outer.iBridgeCallback.getContextInstance()?.let { ctx ->
                val p = jsonObject
                val logger = GameLoggerFactory.create(ctx.toString())
                val params = JSONObject()
                // Missing fields fall back to an empty string and to -1 instead of throwing.
                params.put(StringDecoder.decode(""), p.optString(StringDecoder.decode(""), ""))
                params.put(StringDecoder.decode(""), p.optInt(StringDecoder.decode(""), -1))
                params.put(StringDecoder.decode(""), point)
                // A null logger or session config gives empty strings here.
                params.put(StringDecoder.decode(""), logger?.sessionConfig()?.name ?: "")
                params.put(StringDecoder.decode(""), logger?.sessionConfig()?.label ?: "")
                EventTracker2.track(StringDecoder.decode(""), params)
            }
            // Only reached on success, so an error text is reported only alongside a successful
            // check.
            if (errorMsg.isNotEmpty()) {
                GamePrefs.incrementScreenCheckCount()
                outer.bridgeInterfaceProxy.webScreenCheckUpload(JSONObject().apply {
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), errorMsg)
                })
            }
        }
    }
}
