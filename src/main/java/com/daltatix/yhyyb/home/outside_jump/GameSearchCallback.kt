/*
 * Turns the game search callback into a coroutine result: a successful non-null result resumes
 * with the value, and any failure or missing result resumes with null instead of throwing.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.app.GameSearchInfo
import com.app.LoginCallback as ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class GameSearchCallback(private val continuation: Continuation<GameSearchInfo?>):
  ResultCallback<GameSearchInfo> {
  override fun onResult(
    success: Boolean,
    result: GameSearchInfo?,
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
