/*
 * Resumes a suspended coroutine with the apply-audit info on success with a non-null result and
 * with null otherwise, which the view model treats as an empty audit list.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.app.GuildApplyAuditInfo
import com.app.LoginCallback as ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class GuildApplyAuditCallback(private val continuation: Continuation<GuildApplyAuditInfo?>): ResultCallback<GuildApplyAuditInfo> {
  override fun onResult(
    success: Boolean,
    result: GuildApplyAuditInfo?,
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
