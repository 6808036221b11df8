/*
 * Holds one red-packet level task, built from JSON by parser.parse. Each field is read under its
 * own key, with a zero, false or empty default when the key is absent. Callers read the result
 * through isAllTaskFinished and the overlay's alias getters, which only forward to the stored
 * fields.
 */
package com.app

import org.json.JSONObject

/**
 * 红包关卡任务 (SessionConfig.settings): status 1 running, 2 and 3 over (3: every task finished);
 * progress counts levels from startLevel to totalCount, less offset.
 */
data class RedPacketTaskInfo(
    val type: Int = 0,
    val status: Int = 0,
    val balanceText: String = "",
    val tipsTitle: String = "",
    val startLevel: Int = 0,
    val currentLevel: Int = 0,
    val totalCount: Int = 0,
    val offset: Int = 0,
    val count: Int = 0,
    val progress: Double = 0.0,
    val isRewarding: Boolean = false,
    val isRewarded: Boolean = false,
    val isRewardHidden: Boolean = false,
    val rewardAmount: Double = 0.0
) {
    /**
     * Only status 3 gives true, so a task with status 2 is over but still reports false here.
     */
    fun isAllTaskFinished(): Boolean = status == 3

    /** The names the red-packet overlay reads them by. */
    val index: Int get() = currentLevel
    val total: Int get() = totalCount
    val header: String get() = tipsTitle
    val text: String get() = balanceText

    /**
     * Declared as an object named parser, so callers write RedPacketTaskInfo.parser.parse(o,
     * type).
     */
    object parser {
        /**
         * A null object gives null. defType is used only when the type key is absent, so an object
         * without it keeps the caller's type rather than 0.
         */
        fun parse(o: JSONObject?, defType: Int): RedPacketTaskInfo? {
            o ?: return null
            return RedPacketTaskInfo(
                type = o.optInt(StringDecoder.decode(""), defType),
                status = o.optInt(StringDecoder.decode(""), 0),
                balanceText = o.optString(StringDecoder.decode(""), ""),
                tipsTitle = o.optString(StringDecoder.decode(""), ""),
                startLevel = o.optInt(StringDecoder.decode(""), 0),
                currentLevel = o.optInt(StringDecoder.decode(""), 0),
                totalCount = o.optInt(StringDecoder.decode(""), 0),
                offset = o.optInt(StringDecoder.decode(""), 0),
                count = o.optInt(StringDecoder.decode(""), 0),
                progress = o.optDouble(StringDecoder.decode(""), 0.0),
                isRewarding = o.optBoolean(StringDecoder.decode(""), false),
                isRewarded = o.optBoolean(StringDecoder.decode(""), false),
                isRewardHidden = o.optBoolean(StringDecoder.decode(""), false),
                rewardAmount = o.optDouble(StringDecoder.decode(""), 0.0)
            )
        }
    }
}
