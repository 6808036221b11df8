/*
 * Carries search data made of hot keywords, each with an id, keyword text and tag URL, and a list
 * of game products.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2SearchInfoBean(
    val hotKeywordList: List<HotKeyword> = emptyList(),
    val productList: List<GameV2Bean> = emptyList()
) {
    @Keep
    data class HotKeyword(
        val id: Int = -1,
        val keyword: String = "",
        val tagUrl: String = ""
    )
}
