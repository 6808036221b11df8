package com.app

import org.json.JSONObject

/** Reads the sidebar's activity list (ApiClient2.fetchItems): one row of the given type per entry. */
object ItemListParser {
    fun parse(json: JSONObject?): List<ItemInfo> {
        val arr = json?.optJSONArray(StringDecoder.decode("")) ?: return emptyList()
        return (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
            .mapNotNull {
                when (val type = it.optInt(StringDecoder.decode(""), 0)) {
                    4 -> RedBagStatus.parse(it)
                    5 -> SignInRewardItem.parse(it)
                    6 -> DailyCashRespItem.parse(it)
                    else -> ItemInfo(type)
                }
            }
    }
}
