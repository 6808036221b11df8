/*
 * Adapts the guild apply info callback to a coroutine: success with a non-null list resumes with
 * it, and failure or null resumes with null, which stops the recommend-list state update.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.app.GuildApplyInfoList
import com.app.LoginCallback as ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class GuildApplyInfoCallback(private val continuation: Continuation<GuildApplyInfoList?>): ResultCallback<GuildApplyInfoList> {
  override fun onResult(
    success: Boolean,
    result: GuildApplyInfoList?,
    error: String?,
    message: String?
  ) {
    if (success && result != null) {
      continuation.resume(result)
    } else {
      continuation.resume(null)
    }
  }

}
