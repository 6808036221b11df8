/*
 * Resumes a suspended coroutine with the guild config on success with a non-null result, else with
 * null, so a failed fetch replaces the view model's stored config with null rather than throwing.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.app.GuildsConfigInfo
import com.app.LoginCallback as ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class GuildsConfigCallback(private val continuation: Continuation<GuildsConfigInfo?>): ResultCallback<GuildsConfigInfo> {
  override fun onResult(
    success: Boolean,
    result: GuildsConfigInfo?,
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
