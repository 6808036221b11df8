/*
 * Adapts the join-guild callback to a coroutine: success with a non-null result resumes with the
 * join result, while any failure logs the message and throws an IllegalStateException at the
 * suspension point.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.app.AppLogger2
import com.app.GuildJoinResult
import com.app.LoginCallback as ResultCallback
import com.app.StringDecoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class JoinGuildCallback(private val continuation: Continuation<GuildJoinResult>): ResultCallback<GuildJoinResult> {
  override fun onResult(
    success: Boolean,
    result: GuildJoinResult?,
    error: String?,
    message: String?
  ) {
    if (success && result != null) {
      continuation.resume(result)
    } else {
      // Logged before resuming; the caller also catches the exception and posts its message, which
      // is empty when message is null.
      AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + message)
      continuation.resumeWithException(java.lang.IllegalStateException(message))

    }
  }

}
