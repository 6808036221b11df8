/*
 * Carries one task entry shown by the welfare-center widget; every field has a default, so omitted
 * values become zero, empty text or false.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class WelfareCenterWidgetTaskBean(
    val expireTime: Long = 0,
    val nextReceiveTime: String = "", // 下一次可领取时间
    val rewardQuota: Int = 0,// 奖励
    val taskName: String = "",
    val mainTitle: String = "",
    val subTitle: String = "",
    val tomorrowCanReceive: Boolean = false // 明天可领取
)
