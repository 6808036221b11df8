package com.app

import org.json.JSONObject

/** One page of the reset-game list (LayoutSpec.page): its games and the paging. */
data class LayoutConfig(
    val records: List<ProductInfo2> = emptyList(),
    val currentPage: Int = 0,
    val totalPages: Int = 0
) {
    companion object {
        fun parse(obj: JSONObject?): LayoutConfig? {
            if (obj == null) return null
            val arr = obj.optJSONArray(fi2.a(""))
            return LayoutConfig(
                (0 until (arr?.length() ?: 0)).mapNotNull { ProductInfo2.fromJson(arr?.optJSONObject(it)) },
                obj.optInt(fi2.a(""), 0),
                obj.optInt(fi2.a(""), 0)
            )
        }
    }
}
