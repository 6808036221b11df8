/*
 * Holds the game list for the rotating area and defaults to an empty list if none is given.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2BannerBean(
    val rotatingAreaList: List<GameV2Bean> = emptyList()
)
