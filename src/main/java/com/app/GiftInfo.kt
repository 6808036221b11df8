/*
 * Parses the props-scene card. Each slot entry goes through GameSlotConfig.parse, and null results
 * are dropped. A missing array gives no slots.
 */
package com.app

import org.json.JSONObject

/** The props-scene card of a game (ApiClient2.fetchCard / fetchGift): its slots, scene count and duration. */
data class GiftInfo(
    val slots: List<GameSlotConfig> = emptyList(),
    private val sceneCount: Int = 2,
    private val duration: Int = 30
) {
    fun getMaxSceneCount(): Int = sceneCount
    fun getSceneDuration(): Int = duration
    fun summary(): String = toString()

    companion object {
        fun parse(json: JSONObject?): GiftInfo? {
            if (json == null) return null
            val arr = json.optJSONArray(StringDecoder.decode(""))
            val slots = (0 until (arr?.length() ?: 0)).mapNotNull { GameSlotConfig.parse(arr?.optJSONObject(it)) }
            // Scene count and duration fall back to 2 and 30, the same values as the constructor
            // defaults.
            return GiftInfo(slots, json.optInt(StringDecoder.decode(""), 2), json.optInt(StringDecoder.decode(""), 30))
        }
    }
}
