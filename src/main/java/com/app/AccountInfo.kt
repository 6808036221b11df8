package com.app

import kotlinx.serialization.Serializable
import org.json.JSONObject

/**
 * The winning-idea pop of the cold start (the splash stores it as AppSessionManager's user profile): one game
 * (style A) or a list (style B, [isListMode]), and the product list.
 */
@Serializable
data class AccountInfo(
    val productList: List<ProductInfo> = emptyList(),
    val isListMode: Boolean = false,
    val showClose: Boolean = false,
    val games: List<GameInfo> = emptyList(),
    /** The same items read as games (the exit dialog's same-style games). */
    @kotlinx.serialization.Transient
    val products: List<ProductInfo2> = emptyList()
) {
    fun isValid(): Boolean = games.isNotEmpty()

    companion object ProductListParser {
        fun parse(json: JSONObject?): AccountInfo {
            return if (json == null) AccountInfo()
            else {
                val payItems = json.optJSONArray(StringDecoder.a(""))
                if (payItems != null && payItems.length() > 0) {
                    val list = ArrayList<ProductInfo>()
                    for (i in 0 until payItems.length()) {
                        ProductInfo.parse(payItems.optJSONObject(i)).let { product ->
                            if (product != null) list.add(product)
                        }
                    }
                    AccountInfo(list, products = (0 until payItems.length()).mapNotNull { ProductInfo2.fromJson(payItems.optJSONObject(it)) })
                } else {
                    AccountInfo()
                }
            }
        }
    }
}
