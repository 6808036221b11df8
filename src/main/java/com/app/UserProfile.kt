/*
 * Builds UserProfile values from JSONObject input, and a null object gives null. fromJson fills
 * id, name and picture from three keys, keeping the defaults of -1 and empty strings for fields
 * that are missing. parse fills only the ad card list, leaving every other field at its default.
 */
package com.app

import org.json.JSONObject

data class UserProfile(
    val id: Int = -1,
    val name: String = "",
    val pictureUrl: String = "",
    val vipAdCardInfoVOList: List<Payload> = emptyList()
) {

    companion object VipAdCardListParser {
        fun fromJson(obj: JSONObject?): UserProfile? {
            if (obj == null) return null
            return UserProfile(
                id = obj.optInt(decodeString(""), -1),
                name = if (obj.isNull(decodeString(""))) "" else obj.optString(decodeString(""), ""),
                pictureUrl = if (obj.isNull(decodeString(""))) "" else obj.optString(decodeString(""), "")
            )
        }

        fun parse(json: JSONObject?): UserProfile? {
            return if (json == null) null
            else {
                val adCards = json.optJSONArray(StringDecoder.a(""))
                if (adCards != null && adCards.length() > 0) {
                    val list = ArrayList<Payload>()
                    for (i in 0 until adCards.length()) {
                        // Entries for which Payload.parse returns null are skipped, so the list
                        // can be shorter than the array; a missing or empty array gives an empty
                        // list.
                        Payload.parse(adCards.optJSONObject(i))?.let { list.add(it) }
                    }
                    UserProfile(vipAdCardInfoVOList = list)
                } else {
                    UserProfile()
                }
            }
        }
    }
}
