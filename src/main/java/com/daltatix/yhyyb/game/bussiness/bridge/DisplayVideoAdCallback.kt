/*
 * Reports video ad data to the JavaScript side as progress, then passes the same object on to the
 * bridge for a screen check.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.JsCallback
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

class DisplayVideoAdCallback(private val handler: CompletionHandler<String>, private val bridge: WebBridgeInterfaceImp) :
    JsCallback {
    override fun callback(data: JSONObject) {
        // setProgressData sends the data without finishing the bridge call, so later results can
        // still reach it.
        handler.setProgressData(data.toString())
        bridge.try2ScreenCheck(data)
    }
}
