/*
 * Resumes a suspended coroutine with the classify list when the call succeeds with a non-null
 * result, and with null otherwise, so failures never throw; a continuation may be resumed only
 * once.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.app.OutsideJumpClassifyList
import com.app.LoginCallback as ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ClassifyListCallback(private val continuation: Continuation<OutsideJumpClassifyList?>): ResultCallback<OutsideJumpClassifyList> {
  override fun onResult(
    success: Boolean,
    result: OutsideJumpClassifyList?,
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
