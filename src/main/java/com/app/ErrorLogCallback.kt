/*
 * Logs each ad result for calls with no caller waiting: a short line on success, otherwise the
 * session id and message.
 */
package com.app

class ErrorLogCallback(private val adInfo: AdInfo) : ApiClient2.ApiCallback<AdResult> {
    override fun onResult(success: Boolean, data: AdResult?, code: String?, message: String?) {
        if (success && data != null) {
            AppLogger.log(StringDecoder.decode(""))
        } else {
            AppLogger.logDetail(StringDecoder.decode("") + "${adInfo.sessionId}：${message ?: ""}")
        }
    }
}
