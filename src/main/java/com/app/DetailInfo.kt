package com.app

import org.json.JSONObject

/** The recommended products of a game (ApiClient2.fetchDetail): the server's answer and the games it lists. */
data class DetailInfo(val json: JSONObject = JSONObject()) {
    val games: List<ProductInfo2>
        get() {
            val array = json.optJSONArray(StringDecoder.decode("")) ?: return emptyList()
            return (0 until array.length()).mapNotNull { ProductInfo2.fromJson(array.optJSONObject(it)) }
        }

    companion object {
        fun parse(json: JSONObject?): DetailInfo? = json?.let { DetailInfo(it) }
    }
}
