/*
 * Bridges a callback result into a suspended coroutine: success with a non-null result resumes it
 * with the value, while anything else throws an IllegalStateException carrying the message at the
 * suspension point.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.app.GuildsAllowCreateInfo
import com.app.LoginCallback as ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class AllowCreateCallback(private val continuation:Continuation<GuildsAllowCreateInfo>): ResultCallback<GuildsAllowCreateInfo> {
  override fun onResult(
    success: Boolean,
    result: GuildsAllowCreateInfo?,
    error: String?,
    message: String?
  ) {
    if (success && result != null) {
      continuation.resume(result)
    } else {
      continuation.resumeWithException(java.lang.IllegalStateException(message))
    }
  }

}
