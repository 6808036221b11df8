/*
 * Describes one product widget entry with its id, description, icon, income text and product id.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

/**
 * Every field has a default (id -1, text empty), so it can be built without arguments.
 */
@Keep
data class GameWidgetBean(
    /**
     * id
     */
    val id: Int = -1,
    /**
     * 品名描述
     */
    val describeContent: String = "",
    /**
     * 图标
     */
    val iconUrl: String = "",
    /**
     * 收益
     */
    val income: String = "",
    /**
     * 品专品id
     */
    val prdId: String = "",
    /**
     * 品名
     */
    val productName: String = ""
)
