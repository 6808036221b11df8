package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchInstalledGames. */
@Serializable
class InstalledGamesResult(
    private val hotKeyList: List<String> = emptyList(),
    private val extra: String = ""
) {
    /** The hot keys under which ads are shielded. */
    fun getHotKeys(): List<String> = hotKeyList

    fun getExtra(): String = extra
}
