/*
 * Holds one task's display text, reward amount, and integer status and type codes, where both
 * codes default to 1.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class WelfareCenterNotificationTaskBean(
    val bottomTips: String = "",
    val rewardQuota: Int = 0,
    val taskName: String = "",
    val subtitle: String = "",
    val taskStatus: Int = 1,
    val type: Int = WelfareCenterNotificationTaskBean.TaskConstants.TYPE_1
) {
    /**
     * Type codes 1 to 5; type defaults to TYPE_1.
     */
    object TaskConstants {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3
        const val TYPE_4 = 4
        const val TYPE_5 = 5
    }
}
