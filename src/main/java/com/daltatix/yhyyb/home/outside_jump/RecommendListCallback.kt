package com.daltatix.yhyyb.home.outside_jump

import com.app.GuildsRecommendInfo
import com.app.LoginCallback as ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes a suspended coroutine with the guild recommend info on success with a non-null result,
 * else with null; a null result leaves isShowGuildApply true, so the speed pass check is skipped.
 */
class RecommendListCallback(private val continuation:Continuation<GuildsRecommendInfo?>): ResultCallback<GuildsRecommendInfo> {
  override fun onResult(
    success: Boolean,
    result: GuildsRecommendInfo?,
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
