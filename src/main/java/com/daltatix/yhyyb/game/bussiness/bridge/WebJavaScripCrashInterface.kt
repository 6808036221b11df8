/*
 * Gives H5 two JavaScript entry points. One writes page log text to the app logger. The other
 * parses a reported exception JSON on a background coroutine, reading its message and type fields.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import android.webkit.JavascriptInterface
import com.app.AppLogger
import com.app.StringDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * H5 Web Crash 监听
 */
class WebJavaScripCrashInterface {

    private val TAG: String = StringDecoder.decode("")

    private val appScope = CoroutineScope(Dispatchers.Default)

    @JavascriptInterface
    fun printLog(log: String?) {
        // A null log reaches the logger as the text "null", because toString is called on the
        // nullable value.
        AppLogger.log(TAG, log.toString())
    }

    @JavascriptInterface
    fun reportJSException(exceptionInfo: String?) {
        // A null report is ignored without launching any work.
        if (exceptionInfo != null) {
            appScope.launch {
                try {
                    val jsonObject = JSONObject(exceptionInfo)
                    val errMsg: String = jsonObject.optString(StringDecoder.decode(""), "")
                    val type: String = jsonObject.optString(StringDecoder.decode(""), "")
                } catch (e: Exception) {
                    // Malformed JSON only prints a stack trace.
                    e.printStackTrace()
                }
            }
        }
    }

}
