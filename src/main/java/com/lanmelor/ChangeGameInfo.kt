/*
 * Serializable data model for a game with its settings, a list of change entries and a list of
 * winners, each list using a nested type.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats it as optional and a missing field
 * decodes to zero, empty string or empty list.
 */
@Serializable
data class ChangeGameInfo(
    val canPickChangeNum: Int = 0,
    val changePictureUrl: String = "",
    val title: String = "",
    val userGameDuration: Long = 0L,
    val changeList: List<ChangeInfo> = emptyList(),
    val winningUserList: List<WinnerInfo> = emptyList()
) {
    companion object
    
    @Serializable
    data class ChangeInfo(
        val changeNumber: Int = 0,
        val changeNumberDesc: String = "",
        val gameDuration: Long = 0L,
        val gameDurationDesc: String = "",
        val status: Int = 0
    ) {
        companion object
    }
    
    @Serializable
    data class WinnerInfo(
        val giftName: String = "",
        val headPortrait: String = ""
    ) {
        companion object
    }
}
