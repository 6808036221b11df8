package com.daltatix.yhyyb.bean

import androidx.annotation.Keep
import com.app.StringDecoder

@Keep
data class GameV2CategoryAreaBean(
    val id: Int = 0,
    val name: String = "",
    val productList: List<GameV2Bean> = emptyList(),
    val simpleDesc: String = "",
    val viewMoreGameSwitch: Boolean = false
) {
    // Name, followed by the short description when one is set
    fun title() = if (simpleDesc.isNotEmpty()) {
        name + StringDecoder.decode("") + simpleDesc
    } else {
        name
    }
}
