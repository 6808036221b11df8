/*
 * Turns a JSON object into an immutable red bag status: the outer parse reads an array of per-day
 * records plus a receive-status integer, handing each array element to the nested record parser.
 * Both parsers return null only for a null object; missing or mistyped fields fall back to zero or
 * empty defaults instead of failing.
 */
package com.app

import org.json.JSONObject

data class RedBagStatus(
    val redBagList: List<DayRecord> = emptyList(),
    val todayReceiveStatus: Int = 0
) : ItemInfo(4) {

    /**
     * These aliases return the constructor values unchanged.
     */
    val redBagItems: List<DayRecord> get() = redBagList
    val receiveStatus: Int get() = todayReceiveStatus


    data class DayRecord(
        val amount: Double = 0.0,
        val day: Int = 0,
        val dayDesc: String = "",
        val status: Int = 0,
        val statusDesc: String = ""
    ) {

        val amountDouble: Double get() = amount
        val dayIndex: Int get() = day
        val dayDescription: String get() = dayDesc
        val statusCode: Int get() = status
        val statusDescription: String get() = statusDesc


        companion object {
            fun parse(json: JSONObject?): DayRecord? {
                if (json == null) return null


                val amount = json.optDouble(StringDecoder.decode(""), 0.0)
                val day = json.optInt(StringDecoder.decode(""), 0)
                val dayDesc = json.optString(StringDecoder.decode(""), "")
                val status = json.optInt(StringDecoder.decode(""), 0)
                val statusDesc = json.optString(StringDecoder.decode(""), "")

                return DayRecord(
                    amount = amount,
                    day = day,
                    dayDesc = dayDesc,
                    status = status,
                    statusDesc = statusDesc
                )
            }
        }
    }

    companion object {
        fun parse(json: JSONObject?): RedBagStatus? {
            if (json == null) return null

            // 解析每日记录列表
            val redBagArray = json.optJSONArray(StringDecoder.decode(""))
            val redBagList = mutableListOf<DayRecord>()

            // An absent or empty array skips the loop and leaves the list empty.
            if (redBagArray != null && redBagArray.length() > 0) {
                for (i in 0 until redBagArray.length()) {
                    // A non-object element yields null here and is dropped, so three elements with
                    // one string give two records.
                    DayRecord.parse(redBagArray.optJSONObject(i))?.let {
                        redBagList.add(it)
                    }
                }
            }

            // 解析领取状态
            val receiveStatus = json.optInt(
                StringDecoder.decode(""),
                0
            )

            // The mutable list is exposed only as a read-only List.
            return RedBagStatus(
                redBagList = redBagList,
                todayReceiveStatus = receiveStatus
            )
        }
    }
}
