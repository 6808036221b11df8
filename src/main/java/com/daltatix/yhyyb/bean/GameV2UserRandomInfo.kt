/*
 * Holds a user's amount, portrait and nickname, defaulting to zero and empty strings.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2UserRandomInfo(
    val amount: Int =0,
    val headPortrait: String = "",
    val nickName: String = ""
)
