package com.app

import kotlinx.serialization.Serializable

/** A game offered by the winning-idea pop (AccountInfo.games). */
@Serializable
data class GameInfo(
    val gameId: String = "",
    val gameName: String = "",
    val iconUrl: String = ""
)
