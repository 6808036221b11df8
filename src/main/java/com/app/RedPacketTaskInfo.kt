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
    val offset: Int = 0
) {
    fun isAllTaskFinished(): Boolean = status == 3

    object parser {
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
                offset = o.optInt(StringDecoder.decode(""), 0)
            )
        }
    }
}
