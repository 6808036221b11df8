package com.app

import org.json.JSONObject

/** Reads the sidebar's activity list (ApiClient2.fetchItems): one ItemInfo of the given type per entry. */
object ItemListParser {
    fun parse(json: JSONObject?): List<ItemInfo> {
        val arr = json?.optJSONArray(StringDecoder.decode("")) ?: return emptyList()
        return (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
            .map { ItemInfo(it.optInt(StringDecoder.decode(""), 0)) }
    }
}
