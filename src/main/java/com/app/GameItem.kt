package com.app

import com.daltatix.yhyyb.bean.GameV2Bean
import kotlinx.serialization.Serializable

@Serializable
data class GameItem(
    val type: Int = 0, // 5滚动游戏  6 滚动文字
    val content: ContentBean? = null, // 滚动文字数据
    val gameBean: GameV2Bean? = null   // 滚动游戏数据
) : ListItem {
    /** A game row of a list; requestType 2 marks a game from the "more" pages that follow the category's own. */
    constructor(game: GameV2Bean, requestType: Int) : this(gameBean = game) {
        hasTag = requestType == 2
    }

    @kotlinx.serialization.Transient
    var hasTag: Boolean = false

    val game: GameV2Bean
        get() = gameBean!!

    override val itemType: Int
        get() = 0

    fun getDisplayText(): String {
        return when{
            type == 5 -> gameBean?.rotatingColor ?: StringDecoder.decode("")
            type == 6 -> content?.rotatingColor ?: StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }
    }
}
