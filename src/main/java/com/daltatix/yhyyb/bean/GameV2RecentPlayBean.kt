/*
 * Wraps the recently played game records, which are empty by default.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2RecentPlayBean(
    val records: List<GameV2Bean> = emptyList()
)
