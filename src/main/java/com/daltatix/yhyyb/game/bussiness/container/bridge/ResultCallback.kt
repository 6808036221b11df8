/*
 * Adapts the ad loader's nullable code from loadAd into a single JSON reply for the page's
 * callback.
 */
package com.daltatix.yhyyb.game.bussiness.container.bridge

import com.app.JsCallback
import com.app.NullableIntConsumer
import com.app.StringDecoder
import org.json.JSONObject

/**
 * 将广告加载的结果码回传给 JS 回调，结果码为空时回传 -1
 */
class ResultCallback(
    private val callback: JsCallback
) : NullableIntConsumer {
    override fun accept(code: Int?) {
        val jsonObject = JSONObject()
        jsonObject.put(StringDecoder.decode(""), code ?: -1)
        callback.callback(jsonObject)
    }
}
