/*
 * Turns a callback-style guild recommendation result into the value of a suspended coroutine.
 * onResult casts the untyped payload and passes it to handleResult, which resumes the continuation
 * with either the response or null.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import com.app.GuildRecommendResponse
import com.app.LoginCallback as ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// Resumes the continuation with the response, or with null when the request failed.
class GuildRecommendCallback(private val continuation: Continuation<GuildRecommendResponse?>) : ResultCallback<Any?> {
    override fun onResult(success: Boolean, data: Any?, msg: String?, errMsg: String?) {
        // A non-null payload of another type throws here, while a null payload passes the cast.
        handleResult(success, data as GuildRecommendResponse?, msg, errMsg)
    }

    fun handleResult(success: Boolean, data: GuildRecommendResponse?, msg: String?, errMsg: String?) {
        if (success && data != null) {
            continuation.resume(data)
        } else {
            continuation.resume(null)
        }
    }
}
