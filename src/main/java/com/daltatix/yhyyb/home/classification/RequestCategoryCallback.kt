/*
 * Bridges the reward API's LoginCallback into a coroutine: onResult casts the raw payload, and
 * handleResponse resumes the waiting Continuation with the categories.
 */
package com.daltatix.yhyyb.home.classification

import com.app.LoginCallback
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.bean.GameV2ClassificationResBean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class RequestCategoryCallback(val continuation: Continuation<List<GameV2ClassificationBean>>) :
    LoginCallback<Any?> {

    override fun onResult(success: Boolean, data: Any?, message: String?, extra: String?) {
        // A null payload passes the nullable cast and is treated as a failure; a non-null payload
        // of another type throws ClassCastException here.
        handleResponse(success, data as GameV2ClassificationResBean?, message, extra)
    }

    // Resumes with the category list, or an empty list when the request failed
    fun handleResponse(success: Boolean, data: GameV2ClassificationResBean?, message: String?, extra: String?) {
        if (success && data != null) {
            continuation.resume(data.categoryList)
        } else {
            continuation.resume(emptyList())
        }
    }

}
