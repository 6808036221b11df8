package com.app

import org.json.JSONObject

/** The recommended product of a game (ApiClient2.fetchDetail), kept as the server sent it. */
data class DetailInfo(val json: JSONObject) {
    companion object {
        fun parse(json: JSONObject?): DetailInfo? = json?.let { DetailInfo(it) }
    }
}
