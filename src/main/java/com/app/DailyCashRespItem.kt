/*
 * Builds the sidebar daily-cash row from server JSON. parse reads status and stage from the top
 * object and one Day per entry of an array, each with a nested state object. Keys come from
 * StringDecoder, and every missing value falls back to zero, false or an empty string, so parse
 * yields null only for a null input.
 */
package com.app

import org.json.JSONObject

/** The sidebar's daily-cash row: its stage and the state of each day. */
data class DailyCashRespItem(
    val status: Int = 0,
    val stage: Int = 0,
    val days: List<Day> = emptyList(),
) : ItemInfo(6) {

    data class Day(
        val dayDesc: String = "",
        val isToday: Boolean = false,
        val dayState: DayState = DayState(),
    )

    data class DayState(
        val state: Int = 0,
        val amount: String = "",
        val amountDesc: String = "",
    )

    companion object {
        fun parse(json: JSONObject?): DailyCashRespItem? {
            json ?: return null
            val array = json.optJSONArray(StringDecoder.decode(""))
            // A missing array gives zero days. Entries that are not objects are dropped by
            // mapNotNull, so the list can be shorter than the array.
            val days = (0 until (array?.length() ?: 0)).mapNotNull { i ->
                array?.optJSONObject(i)?.let {
                    // A missing state object leaves the DayState defaults in place.
                    val state = it.optJSONObject(StringDecoder.decode(""))
                    Day(
                        dayDesc = it.optString(StringDecoder.decode(""), ""),
                        isToday = it.optBoolean(StringDecoder.decode(""), false),
                        dayState = DayState(
                            state = state?.optInt(StringDecoder.decode(""), 0) ?: 0,
                            amount = state?.optString(StringDecoder.decode(""), "") ?: "",
                            amountDesc = state?.optString(StringDecoder.decode(""), "") ?: "",
                        ),
                    )
                }
            }
            return DailyCashRespItem(
                status = json.optInt(StringDecoder.decode(""), 0),
                stage = json.optInt(StringDecoder.decode(""), 0),
                days = days,
            )
        }
    }
}

typealias DailyCashItem = DailyCashRespItem
