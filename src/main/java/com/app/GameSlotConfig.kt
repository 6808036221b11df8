/*
 * Holds one game slot's display and layout settings read from JSON. parse maps a JSON object to an
 * instance and hands the nested style and extra objects to their own parsers. Missing or null
 * fields fall back to defaults. Equality and hashing cover only some fields, compare the point
 * grid element by element and compare the payload by its serialized text.
 */
package com.app

import org.json.JSONArray
import org.json.JSONObject

data class GameSlotConfig(
    val key: String = "",
    val title: String = "",
    val version: Int = 0,
    val iconUrl: String = "",
    val description: String = "",
    val label: String = "",
    val priority: Int = 0,
    val style: SlotStyle? = null,
    val extra: SlotExtra? = null,
    val points: Array<Array<Double>> = emptyArray(),
    val payload: JSONObject = JSONObject()
) {
    /**
     * Reads a raw value from payload, giving null when the key is absent.
     */
    fun optExtra(key: String): Any? = payload.opt(key)

    // title, version, iconUrl and description are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as GameSlotConfig
        if (key != other.key) return false
        if (label != other.label) return false
        if (priority != other.priority) return false
        if (style != other.style) return false
        if (extra != other.extra) return false
        // Arrays use identity equality, so points is compared element by element.
        if (!points.contentDeepEquals(other.points)) return false
        // JSONObject does not override equals, so the payloads are compared as serialized strings.
        if (payload.toString() != other.payload.toString()) return false
        return true
    }

    /**
     * Built from exactly the fields that equals checks, so equal configs produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + priority
        result = 31 * result + (style?.hashCode() ?: 0)
        result = 31 * result + (extra?.hashCode() ?: 0)
        result = 31 * result + points.contentDeepHashCode()
        result = 31 * result + payload.toString().hashCode()
        return result
    }

    companion object {
        @JvmField
        val TEXT_1: String = StringDecoder.decode("")

        @JvmField
        val TEXT_2: String = StringDecoder.decode("")

        @JvmField
        val TEXT_3: String = StringDecoder.decode("")

        /**
         * Returns null only for a null root. Every other field takes its default, and style and
         * extra stay null unless an object is present under their key.
         */
        fun parse(root: JSONObject?): GameSlotConfig? {
            root ?: return null
            return GameSlotConfig(
                key = optString(root, StringDecoder.decode(""), ""),
                title = optString(root, StringDecoder.decode(""), ""),
                iconUrl = optString(root, StringDecoder.decode(""), ""),
                description = optString(root, StringDecoder.decode(""), "\n"),
                label = optString(root, StringDecoder.decode(""), ""),
                priority = root.optInt(StringDecoder.decode(""), 0),
                version = root.optInt(StringDecoder.decode(""), 0),
                style = root.optJSONObject(StringDecoder.decode(""))?.let { sObj ->
                    SlotStyle.parse(sObj)
                },
                extra = root.optJSONObject(StringDecoder.decode(""))?.let { gObj ->
                    SlotExtra.parse(gObj)
                },
                points = parsePoints(root.optJSONArray(StringDecoder.decode(""))),
                payload = root.optJSONObject(StringDecoder.decode("")) ?: JSONObject()
            )
        }

        // A null value falls back just like a missing one
        private fun optString(root: JSONObject, name: String, fallback: String): String =
            if (root.isNull(name)) fallback else root.optString(name, fallback)

        /**
         * Example: [[1,2,3,4],[5,6],7] gives one row, [1.0,2.0,3.0,4.0]. The second row is too
         * short, and 7 is not an array, so it gives an empty row. A null or empty array gives an
         * empty result.
         */
        private fun parsePoints(array: JSONArray?): Array<Array<Double>> {
            val rows = ArrayList<Array<Double>>()
            if (array != null && array.length() > 0) {
                for (index in 0 until array.length()) {
                    val rowArray = array.optJSONArray(index)
                    val row = ArrayList<Double>()
                    if (rowArray != null && rowArray.length() > 0) {
                        for (column in 0 until rowArray.length()) {
                            // Entries that are not numbers become 0.0 and still count toward the
                            // row length.
                            row.add(rowArray.optDouble(column, 0.0))
                        }
                    }
                    // rows with fewer than four values are skipped
                    if (row.size >= 4) {
                        rows.add(row.toTypedArray())
                    }
                }
            }
            return rows.toTypedArray()
        }
    }

    object ConfigType {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3
        const val TYPE_4 = 4
    }

}
