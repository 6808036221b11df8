/*
 * Adapts the RewardApi game-search callback to a coroutine continuation, resuming it with the
 * SettingsWrapper on success and with null otherwise.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import com.app.LoginCallback
import com.app.SettingsWrapper
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SearchCallback(private val continuation: Continuation<SettingsWrapper?>) : LoginCallback<Any?> {
    /**
     * result must be a SettingsWrapper or null; any other type makes the cast throw before the
     * continuation resumes.
     */
    override fun onResult(success: Boolean, result: Any?, msg: String?, code: String?) {
        handleResult(
            success,
            result as SettingsWrapper?,
            msg,
            code,
        )
    }

    /**
     * A success flag with null data also resumes with null; msg and code are not used.
     */
    private fun handleResult(result: Boolean, data: SettingsWrapper?, msg: String?, code: String?) {
        if (result && data != null) {
            continuation.resume(data)
        } else {
            continuation.resume(null)
        }
    }
}
