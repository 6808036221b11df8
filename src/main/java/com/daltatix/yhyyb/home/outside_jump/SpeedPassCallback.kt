/*
 * Resumes a suspended coroutine with the speed pass result on success with a non-null result, else
 * with null, which the caller treats like an invalid result and shows no pop.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.app.LoginCallback as ResultCallback
import com.app.SpeedPassResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SpeedPassCallback(private val continuation: Continuation<SpeedPassResult?>): ResultCallback<SpeedPassResult> {
  override fun onResult(
    success: Boolean,
    result: SpeedPassResult?,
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
