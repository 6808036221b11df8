/*
 * Pairs a category id with its name, which default to -1 and an empty string.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2ClassificationBean(
    val id: Int = -1,
    val name: String = ""
)
