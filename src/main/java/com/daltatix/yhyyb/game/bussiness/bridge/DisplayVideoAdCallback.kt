package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.BridgeHandler
import com.app.JsCallback
import org.json.JSONObject

class DisplayVideoAdCallback(private val handler: BridgeHandler, private val bridge: WebBridgeInterfaceImp) :
    JsCallback {
    override fun callback(data: JSONObject) {
        handler.setProgressData(data.toString())
        bridge.try2ScreenCheck(data)
    }
}
