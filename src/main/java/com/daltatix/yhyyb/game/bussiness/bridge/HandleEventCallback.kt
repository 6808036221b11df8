/*
 * Accepts a bridge result and deliberately drops it, so nothing is returned to H5.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.JsCallback
import org.json.JSONObject

class HandleEventCallback : JsCallback{
    override fun callback(jsonObject: JSONObject) {
        // 不处理回调结果
    }

}
