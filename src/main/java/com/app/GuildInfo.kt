/*
 * Serializable guild record whose defaults let missing fields decode as empty lists, blank
 * strings, zeros and id -1.
 */
package com.app

import kotlinx.serialization.Serializable

@Serializable
data class GuildInfo(
    val gameList: List<ProductInfo> = emptyList(),
    val headPortrait: String = "",
    val id: Long = -1,
    val maxUserCount: Int = 0,
    val name: String = "",
    val userCount: Int = 0,
    val value: Float = 0.0f,
    val guildNo: String = "",
)
