/*
 * Turns dialog button events into JSON results for a JsCallback. Confirm sends an object with one
 * boolean entry set to true, under a key from StringDecoder.decode. Cancel sends false the same
 * way. Dismiss sends nothing.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import com.app.BaseCallback
import com.app.JsCallback
import com.app.StringDecoder
import org.json.JSONObject

/*========================================================
    弹窗回调包装
==========================================================*/

internal class DialogCallbackListener(
    private val jsCallback: JsCallback
) : BaseCallback {

    override fun onDismiss() {


    }

    override fun onConfirm() {
        val callbackJson = JSONObject().apply {
            put(StringDecoder.decode(""), true)
        }
        jsCallback.callback(callbackJson)
    }

    /**
     * Runs the BaseCallback default onCancel first, then reports false to the script side.
     */
    override fun onCancel() {
        super.onCancel()
        val callbackJson = JSONObject().apply {
            put(StringDecoder.decode(""), false)
        }
        jsCallback.callback(callbackJson)
    }
}
