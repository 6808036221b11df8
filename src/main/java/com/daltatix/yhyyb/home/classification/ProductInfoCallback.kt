/*
 * Turns the login-style callback into the continuation result that the view model awaits. The data
 * is returned only when the call succeeded and the data is non-null; any other outcome returns
 * null, which the view model posts as a failed page. A continuation can be resumed only once, so
 * each instance must receive exactly one result.
 */
package com.daltatix.yhyyb.home.classification

import com.app.LoginCallback
import com.daltatix.yhyyb.bean.GameV2CenterBean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ProductInfoCallback(private val continuation: Continuation<GameV2CenterBean?>) :
    LoginCallback<Any?> {
    override fun onResult(success: Boolean, data: Any?, message: String?, code: String?) {
        handleResult(success, data as GameV2CenterBean?, message, code)
    }

    fun handleResult(
        success: Boolean,
        data: GameV2CenterBean?,
        message: String?,
        code: String?
    ) {
        if (success && data != null) {
            continuation.resume(data)
        } else {
            continuation.resume(null)
        }
    }
}
