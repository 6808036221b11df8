/*
 * Turns a JSON result from a proxy method into a ProgressCallback call. Methods listed in
 * GameBridgeService.progressMethods deliver it as progress data, and any other method completes
 * the callback. The method, request and result are then logged.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import com.app.JsCallback
import com.app.Logger2
import com.app.ProgressCallback
import com.app.StringDecoder
import org.json.JSONObject

class CallbackAdapter(
    private val methodName: String,
    private val progressCallback: ProgressCallback?,
    private val requestJson: String
) : JsCallback {
    override fun callback(jsonObject: JSONObject) {
        try {
            val retValue = jsonObject.toString()
            when (GameBridgeService.progressMethods.contains(methodName)) {
                true -> progressCallback?.setProgressData(retValue)
                false -> progressCallback?.complete(retValue)
            }
            Logger2.instance.log(
                StringDecoder.decode("")
                        + methodName + StringDecoder.decode("")
                        + requestJson + StringDecoder.decode("")
                        + retValue
            )
        } catch (e: Exception) {
            // Any exception is printed and dropped, including one thrown by the callback, and the
            // log line is then skipped.
            e.printStackTrace()
        }
    }
}
