package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchWelfareStatus: whether the welfare-centre entry ball is on. */
@Serializable
class WelfareStatus(
    val welfareStatusOn: Boolean = false,
    val isStatusOn: Boolean = false,
    val welfareRemainTime2: Long = 0L
) {
    fun isShowOn(): Boolean = welfareStatusOn
}
