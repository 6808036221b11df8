/*
 * Holds a welfare-center widget's task list plus a style code; an unset list stays empty and the
 * style defaults to TYPE_1.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class WelfareCenterWidgetBean(
    val taskList: List<WelfareCenterWidgetTaskBean> = emptyList(),
    val type: Int = Type2.TYPE_1,
) {
    // 小组件样式类型
    object Type2 {
        const val TYPE_1 = 1

        const val TYPE_2 = 2

        const val TYPE_3 = 3

        const val TYPE_4 = 4

        const val TYPE_5 = 5
    }
}
