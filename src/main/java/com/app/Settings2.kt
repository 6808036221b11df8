package com.app

import kotlinx.serialization.Serializable
import org.json.JSONObject

/**
 * A game channel's render settings (Timing.ChannelConfig.renderConfig), with the channel's extra flag; the keyword
 * search and the activity pages answer one page of products in the same shape.
 */
@Serializable
data class Settings2(
    val status: Int = 0,
    val extra: Int = 0,
    val list: List<ProductInfo> = emptyList(),
    val page: Int = 1,
    val pageCount: Int = 1
) {
    companion object {
        fun fromJson(json: JSONObject?, extra: Int): Settings2? {
            json ?: return null
            return Settings2(json.optInt(StringDecoder.decode(""), 0), extra)
        }
    }
}
