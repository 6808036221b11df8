/*
 * Holds one product entry, with an ID, name, category, icon and level-picture references, and a
 * star rating. Every field has a default, -1 for picture IDs, 0.0 for ratings and mostly empty
 * strings, so partly filled data still builds a complete object. fromJson reads each field from a
 * JSONObject and falls back to the same defaults when a key is missing or null. The read-only
 * getters give shorter names for some of the var fields. The two helper methods choose a fallback
 * value when a stored string is empty.
 */
package com.app

import org.json.JSONObject

data class ProductInfo2(
    var prdId: String = "",//产品ID
    var productName: String = "",//产品名称
    var appClassifyStr: String = "",//产品分类
    var iconPictureId: Int = -1,//图标ID
    var iconPictureName: String = StringDecoder.decode(""),//图标名称
    var iconUrl: String = "",//图标地址
    val gameLevelPictureUrl: String = "",//关卡图片地址
    val gameLevelPictureId: Int = -1,//关卡图片ID
    val gameLevelPictureName: String = StringDecoder.decode(""),//关卡图片名称
    val dynamicIconUrl: String = "",//图标地址
    val star: Double = 0.0,//星级
    val starScore: Double = 0.0,//星级分值
) {
    /**
     * Computed on every read, so they follow later changes to the var fields they alias.
     */
    val productId: String get() = prdId
    val name: String get() = productName
    val iconId: Int get() = iconPictureId
    val iconName: String get() = iconPictureName

    companion object {

        fun fromJson(jsonObject: JSONObject?): ProductInfo2? {
            // A null object gives null rather than an object filled with defaults.
            if (null == jsonObject) {
                return null
            }
            // isNull is true for a missing key and for an explicit JSON null, so both give the
            // empty default instead of the text optString would return for a null value.
            val productId = if (jsonObject.isNull(StringDecoder.decode(""))) {
                ""
            } else {
                jsonObject.optString(StringDecoder.decode(""), "")
            }
            val name = if (jsonObject.isNull(StringDecoder.decode(""))) {
                ""
            } else {
                jsonObject.optString(StringDecoder.decode(""), "")
            }
            val category = if (jsonObject.isNull(StringDecoder.decode(""))) {
                ""
            } else {
                jsonObject.optString(StringDecoder.decode(""), "")
            }
            // optInt also falls back to -1 when the value cannot be turned into an int.
            val iconId = jsonObject.optInt(StringDecoder.decode(""), -1)
            val iconName = if (jsonObject.isNull(StringDecoder.decode(""))) {
                StringDecoder.decode("")
            } else {
                jsonObject.optString(StringDecoder.decode(""), StringDecoder.decode(""))
            }
            val iconUrl = if (jsonObject.isNull(StringDecoder.decode(""))) {
                ""
            } else {
                jsonObject.optString(StringDecoder.decode(""), "")
            }
            val levelPictureUrl = if (jsonObject.isNull(StringDecoder.decode(""))) {
                ""
            } else {
                jsonObject.optString(StringDecoder.decode(""), "")
            }
            val levelPictureId = jsonObject.optInt(StringDecoder.decode(""), -1)
            val levelPictureName = if (jsonObject.isNull(StringDecoder.decode(""))) {
                StringDecoder.decode("")
            } else {
                jsonObject.optString(StringDecoder.decode(""), StringDecoder.decode(""))
            }
            val dynamicIconUrl = if (jsonObject.isNull(StringDecoder.decode(""))) {
                ""
            } else {
                jsonObject.optString(StringDecoder.decode(""), "")
            }
            // Missing or non-numeric ratings become 0.0.
            val star = jsonObject.optDouble(StringDecoder.decode(""), 0.0)
            val starScore = jsonObject.optDouble(StringDecoder.decode(""), 0.0)
            // Arguments are positional and must keep the constructor's parameter order.
            return ProductInfo2(
                productId,
                name,
                category,
                iconId,
                iconName,
                iconUrl,
                levelPictureUrl,
                levelPictureId,
                levelPictureName,
                dynamicIconUrl,
                star,
                starScore
            )
        }
    }

    /**
     * An empty category is replaced by a fixed default string.
     */
    fun getCategoryOrEmpty(): String = if (appClassifyStr.isEmpty()) StringDecoder.decode("") else appClassifyStr

    /**
     * For example, an empty dynamicIconUrl with iconUrl set returns iconUrl; a non-empty
     * dynamicIconUrl is returned as is.
     */
    fun getDynamicIconUrlOrDefault(): String = if (dynamicIconUrl.isEmpty()) iconUrl else dynamicIconUrl
}
