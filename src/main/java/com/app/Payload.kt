package com.app

import org.json.JSONObject

/**
 * VIP 免广告卡 (UserProfile.vipAdCardInfoVOList; a game prop through CacheEntry.fromPayload)
 */
data class Payload(
    val id: String = "",
    val title: String = "",
    val nickname: String = "",
    val redBagTarget: Int = 0,
    val startTime: Long = 0L,
    val expireSeconds: Long = 0L
) {
    fun ttlSeconds(): Long = expireSeconds

    fun key(): String = id

    companion object {
        fun parse(json: JSONObject?): Payload? {
            if (json == null) return null
            return Payload(
                id = json.optString(StringDecoder.decode(""), ""),
                title = json.optString(StringDecoder.decode(""), ""),
                nickname = json.optString(StringDecoder.decode(""), ""),
                redBagTarget = json.optInt(StringDecoder.decode(""), 0),
                startTime = json.optLong(StringDecoder.decode(""), 0L),
                expireSeconds = json.optLong(StringDecoder.decode(""), 0L)
            )
        }
    }
}
