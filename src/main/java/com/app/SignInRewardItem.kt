/*
 * Parses the sidebar's sign-in JSON. Each object in the day array becomes a DayReward, and the
 * top-level status and current day are read beside the list.
 */
package com.app

import org.json.JSONObject

/** The sidebar's sign-in row: today's sign-in status and the reward of each day. */
data class SignInRewardItem(
    val status: Int = 0,
    val currentDay: Int = 0,
    val dayRewards: List<DayReward> = emptyList(),
) : ItemInfo(5) {

    /**
     * isCurrent and isLocked stay Ints as read, with 0 when absent; nothing here turns them into
     * Booleans.
     */
    data class DayReward(
        val dayDesc: String = "",
        val amountDesc: String = "",
        val status: Int = 0,
        val isCurrent: Int = 0,
        val isLocked: Int = 0,
    )

    companion object {
        fun parse(json: JSONObject?): SignInRewardItem? {
            json ?: return null
            val array = json.optJSONArray(StringDecoder.decode(""))
            // A missing array gives length 0 and so an empty list. Entries that are not objects
            // are dropped by mapNotNull, so an index into dayRewards can differ from the same
            // entry's index in the array.
            val days = (0 until (array?.length() ?: 0)).mapNotNull { i ->
                array?.optJSONObject(i)?.let {
                    DayReward(
                        dayDesc = it.optString(StringDecoder.decode(""), ""),
                        amountDesc = it.optString(StringDecoder.decode(""), ""),
                        status = it.optInt(StringDecoder.decode(""), 0),
                        isCurrent = it.optInt(StringDecoder.decode(""), 0),
                        isLocked = it.optInt(StringDecoder.decode(""), 0),
                    )
                }
            }
            return SignInRewardItem(
                status = json.optInt(StringDecoder.decode(""), 0),
                currentDay = json.optInt(StringDecoder.decode(""), 0),
                dayRewards = days,
            )
        }
    }
}

typealias SignInItem = SignInRewardItem
