package com.app

import org.json.JSONObject

/**
 * 存钱罐任务奖励 (SessionConfig.limits): type 1 counts progress from startProgress up to the reward's
 * maxProgress, type 2 shows the reward's bottom tips.
 */
data class GameTaskReward(
    val type: Int = 0,
    val start: Int = 0,
    val current: Int = 0,
    val divided: Int = 0,
    val reward: RewardConfig? = null
) {
    fun taskType(): Int = type

    fun startProgress(): Int = start

    fun currentProgress(): Int = current

    fun dividedCount(): Int = divided

    fun rewardConfig(): RewardConfig? = reward

    data class RewardConfig(val max: Int = 0, val tips: String = "", val gold: Int = 0) {
        fun maxProgress(): Int = max

        fun bottomTips(): String = tips

        fun baseGold(): Int = gold
    }

    object parser {
        fun parse(o: JSONObject?, defType: Int): GameTaskReward? {
            o ?: return null
            return GameTaskReward(
                type = o.optInt(StringDecoder.decode(""), defType),
                start = o.optInt(StringDecoder.decode(""), 0),
                current = o.optInt(StringDecoder.decode(""), 0),
                divided = o.optInt(StringDecoder.decode(""), 0),
                reward = o.optJSONObject(StringDecoder.decode(""))?.let {
                    RewardConfig(
                        max = it.optInt(StringDecoder.decode(""), 0),
                        tips = it.optString(StringDecoder.decode(""), ""),
                        gold = it.optInt(StringDecoder.decode(""), 0)
                    )
                }
            )
        }
    }
}
