package com.app

import kotlinx.serialization.Serializable

/** One game offered by the game-intention survey (the callers also name it GameIntention, ClassifyItem, ItemData). */
@Serializable
data class GameIntentionBean(
    val gameId: Int = 0,
    val gameName: String = "",
    val iconUrl: String = ""
)
