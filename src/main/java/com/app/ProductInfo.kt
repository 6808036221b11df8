/*
 * Holds one product record decoded from JSON, with nested classification entries. The companion's
 * parse turns the JSONObject back into text and decodes that with the shared kotlinx serialization
 * Json instance. Every property has a default, so a key missing from the input keeps -1, 0, an
 * empty value or the result of fi2.a.
 */
package com.app

import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import kotlinx.serialization.Serializable
import org.json.JSONObject

@Serializable
data class ProductInfo(
    val beginTimeStr: String = "",
    val minute: Int = -1,
    val bannerPictureId: Long = -1L,
    val bannerPictureName: String = fi2.a(""),
    val bannerUrl: String = "",
    val classifyList: List<Classify> = listOf(),
    val iconPictureId: Long = -1L,
    val iconPictureName: String = fi2.a(""),
    val iconUrl: String = "",
    val posterPictureId: Long = -1L,
    val posterPictureName: String = fi2.a(""),
    val posterUrl: String = "",
    val backgroundPictureId: Long = -1L,
    val backgroundPictureName: String = fi2.a(""),
    val backgroundUrl: String = "",
    val rotatingColor: String = fi2.a(""),
    val id: Long = -1L,
    val income: Float = 0f,
    val incomeStr: String = "",
    val leftDays: Int = 0,
    val packageName: String = "",
    val periodId: Long = -1L,
    val periodNum: Int = 0,
    val prdId: String = "",
    val productName: String = "",
    val simpleDesc: String = "",
    val star: Double = 0.0,
    val starScore: String = "",
    val rotatingUrl: String = "",
    val rotatingPictureId: Int = -1,
    val rotatingPictureName: String = fi2.a("")
) {
    /**
     * One classification entry of the product; it is decoded from each element of the classifyList
     * array.
     */
    @Serializable
    data class Classify(
        val classifyId: Long = -1L,
        val classifyName: String = "",
        val classifyType: Int = 0
    )

    companion object {
        /**
         * Returns null for null input and also for any decoding failure, so callers cannot tell
         * the two cases apart.
         */
        fun parse(json: JSONObject?): ProductInfo? {
            if (json == null) return null
            return try {
                // The org.json tree is written back to a string because this decoder reads text.
                KotlinxSerializationUtils.json.decodeFromString(serializer(), json.toString())
            } catch (e: Exception) {
                null
            }
        }
    }
}
