package com.app

import org.json.JSONObject

data class UserProfile(val vipAdCardInfoVOList: List<Payload> = emptyList()) {
    companion object VipAdCardListParser {
        fun parse(json: JSONObject?): UserProfile? {
            return if (json == null) null
            else {
                val adCards = json.optJSONArray(StringDecoder.a(""))
                if (adCards != null && adCards.length() > 0) {
                    val list = ArrayList<Payload>()
                    for (i in 0 until adCards.length()) {
                        Payload.parse(adCards.optJSONObject(i))?.let { list.add(it) }
                    }
                    UserProfile(list)
                } else {
                    UserProfile()
                }
            }
        }
    }
}
