package com.app

import org.json.JSONObject

/** A game channel's render settings (Timing.ChannelConfig.renderConfig), with the channel's extra flag. */
data class Settings2(
    val status: Int = 0,
    val extra: Int = 0
) {
    companion object {
        fun fromJson(json: JSONObject?, extra: Int): Settings2? {
            json ?: return null
            return Settings2(json.optInt(StringDecoder.decode(""), 0), extra)
        }
    }
}
