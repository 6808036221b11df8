/*
 * A successful non-null guild info resumes the coroutine with it, and anything else with null; the
 * resume-time refresh uses null to re-query apply states of listed recommended guilds.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.app.MineGuildsInfo
import com.app.LoginCallback as ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class MineGuildsInfoResumeCallback(private val continuation: Continuation<MineGuildsInfo?>): ResultCallback<MineGuildsInfo> {
  override fun onResult(
    success: Boolean,
    result: MineGuildsInfo?,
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
