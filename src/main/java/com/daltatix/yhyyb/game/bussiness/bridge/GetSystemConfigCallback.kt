/*
 * Implements the callback for this request but discards the received JSONObject; no handler is
 * held or completed.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.JsCallback
import org.json.JSONObject

class GetSystemConfigCallback : JsCallback {
    override fun callback(data: JSONObject) {
        // The result is ignored.
    }
}
