/*
 * Describes one tab by name, integer type and image URL, and defaults to empty strings and zero.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2CategoryBean(
    val name: String = "",
    val type: Int = 0,
    val imgUrl: String = ""
)
