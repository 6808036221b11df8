/*
 * Wraps the category areas, each with its own game list, and defaults to an empty list.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2CategoryAreaResBean(
    val categoryList: List<GameV2CategoryAreaBean> = emptyList()
)
