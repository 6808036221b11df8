package com.app

import org.json.JSONObject

/** The user's cash amount and coins for the sidebar quota (ApiClient2.fetchConfig). */
data class ConfigInfo(val amount: Double = 0.0, val coins: Int = 0) {
    companion object {
        fun parse(json: JSONObject?): ConfigInfo? {
            if (json == null) return null
            return ConfigInfo(json.optDouble(StringDecoder.decode(""), 0.0), json.optInt(StringDecoder.decode(""), 0))
        }
    }
}
