/*
 * Adapts the RewardApi search-info callback to a coroutine continuation, resuming it with the
 * GameSearchInfo on success and with null otherwise.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import com.app.GameSearchInfo
import com.app.LoginCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class RequestSearchInfoCallback(private val continuation: Continuation<GameSearchInfo?>) :
    LoginCallback<Any?> {
    /**
     * result must be a GameSearchInfo or null; any other type makes the cast throw before the
     * continuation resumes.
     */
    override fun onResult(success: Boolean, result: Any?, msg: String?, code: String?) {
        handleResult(
            success,
            result as GameSearchInfo?,
            msg,
            code,
        )
    }

    /**
     * A success flag with null data also resumes with null; msg and code are not used.
     */
    private fun handleResult(result: Boolean, data: GameSearchInfo?, msg: String?, code: String?) {
        if (result && data != null) {
            continuation.resume(data)
        } else {
            continuation.resume(null)
        }
    }
}
