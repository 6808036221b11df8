/*
 * Turns a redeem-code JSON answer into a QuoteInfo. Missing numbers and strings fall back to 0 and
 * empty text, and the red bag and balance come from AdResult's own parsers. The video part stays
 * null unless its own object is present.
 */
package com.app

import org.json.JSONObject

/** The result of redeeming a code: the red bag and cash granted, and the reward video it may offer. */
data class QuoteInfo(
    val code: Int = 0,
    val message: String = "",
    val redBagValue: AdResult.RedBag? = null,
    val balanceValue: AdResult.Balance? = null,
    val videoAdInfo: VideoAdInfo? = null
) {
    data class VideoAdInfo(val isEnabled: Boolean = false, val rewardKey: Long = 0L)

    companion object {
        fun parse(json: JSONObject?): QuoteInfo? {
            // A null object gives null. Any other object gives a QuoteInfo, even when every key is
            // missing.
            if (json == null) return null
            return QuoteInfo(
                json.optInt(StringDecoder.decode(""), 0),
                json.optString(StringDecoder.decode(""), ""),
                AdResult.RedBag.fromJson(json.optJSONObject(StringDecoder.decode(""))),
                AdResult.Balance.fromJson(json.optJSONObject(StringDecoder.decode(""))),
                json.optJSONObject(StringDecoder.decode(""))?.let {
                    VideoAdInfo(it.optBoolean(StringDecoder.decode(""), false), it.optLong(StringDecoder.decode(""), 0L))
                }
            )
        }
    }
}
