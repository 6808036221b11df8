package com.app

import org.json.JSONObject

/** A game channel's ad settings (Timing.ChannelConfig.adConfig): the ad mode, with the channel's extra flag. */
data class Limits(
    val mode: Int = 0,
    val extra: Int = 0
) {
    companion object {
        fun fromJson(json: JSONObject?, extra: Int): Limits? {
            json ?: return null
            return Limits(json.optInt(StringDecoder.decode(""), 0), extra)
        }
    }
}
