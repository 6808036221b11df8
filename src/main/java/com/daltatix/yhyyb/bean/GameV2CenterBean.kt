/*
 * Holds one game-center response, with a page of game records in ProductPage plus avatar and user
 * lists and switch fields; every field has a default, so an instance can still be built when a
 * value is missing.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class GameV2CenterBean(
    val productPage: ProductPage = ProductPage(),
    val randomHeadPortrait: List<String> = emptyList(),
    val userRandomInfo: List<GameV2UserRandomInfo> = emptyList(),
    //是否开启更多游戏按钮
    val viewMoreGameSwitch: Boolean = true,
    val jumpSecondTabType: Int = -1,
    //提现卡券数量
    val withdrawCardAmount: Float = 0F,
    //筛选seed
    val randomSeed: String = ""
) {
    @Keep
    data class ProductPage(
        val current: Int = 0,
        val size: Int = 0,
        val total: Int = 0,
        val pages: Int = 0,
        val records: List<GameV2Bean> = emptyList()
    )
}
