/*
 * Wraps another ad-result callback: it logs success, or the session id and message on failure,
 * then forwards all four arguments unchanged.
 */
package com.app

class ReportingCallback(
    private val adInfo: AdInfo,
    private val callback: ApiClient2.ApiCallback<AdResult>
) : ApiClient2.ApiCallback<AdResult> {
    override fun onResult(success: Boolean, data: AdResult?, code: String?, message: String?) {
        if (success && data != null) {
            AppLogger.log(StringDecoder.decode(""))
        } else {
            AppLogger.logDetail(StringDecoder.decode("") + "${adInfo.sessionId}：${message ?: ""}")
        }
        callback.onResult(success, data, code, message)
    }
}
