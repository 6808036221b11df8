/*
 * Holds one reward task read from a JSON object. Callers reach the parser through fromJson or the
 * parser field, and both end in Parser.parse. Every field is read with an opt call and a fallback,
 * so missing or mistyped keys give defaults instead of errors. Nested objects become Detail,
 * RewardInfo or Prize only when present, and are null otherwise. The accessor functions expose the
 * same fields under other names, so aliases such as type() and taskType() always agree.
 */
package com.app

import org.json.JSONObject

/**
 * The reward task of a cached ("enhanced red packet") game as the last sync answered it: its mode (1 = level
 * progress, 2 = text tips), progress, the reward just granted and the prize on offer.
 */
data class GameTaskReward(
    val mode: Int = 0,
    val start: Int = 0,
    val progress: Int = 0,
    val reward: Int = 0,
    val detail: Detail? = null,
    val taskId: Long = 0L,
    val taskTag: String = "",
    val value: String = "",
    val previousAmount: Int = 0,
    val rewardInfo: RewardInfo? = null,
    val prize: Prize? = null,
) {
    /**
     * These aliases only read fields. dividedCount() returns the reward Int and rewardConfig()
     * returns detail.
     */
    fun taskType(): Int = mode
    fun startProgress(): Int = start
    fun currentProgress(): Int = progress
    fun dividedCount(): Int = reward
    fun rewardConfig(): Detail? = detail

    /** The names the enhanced red-packet builder reads them by (it calls this bean Limits). */
    fun type(): Int = mode
    /**
     * level() returns progress, not start. start is reached only through startProgress().
     */
    fun level(): Int = progress
    fun detail(): Detail? = detail
    /**
     * reward() returns rewardInfo, not the reward Int field, which is read through dividedCount().
     */
    fun reward(): RewardInfo? = rewardInfo

    /** The task's settings: the level count, the tips and the base gold of the piggy bank. */
    data class Detail(
        val total: Int = 0,
        val text: String = "",
        val gold: Int = 0,
        val isActive: Boolean = false,
    ) {
        /**
         * total() and maxProgress() both return the same level count.
         */
        fun total(): Int = total
        fun maxProgress(): Int = total
        fun bottomTips(): String = text
        fun baseGold(): Int = gold
    }

    /** The reward granted by the task. */
    data class RewardInfo(
        val rewardId: Long = -1L,
        val amount: Int = 0,
        val amountText: String = "",
        val redPacketCount: Int = 0,
        val cashAmount: Double = 0.0,
        val directAmount: Int = 0,
        val signIn: Boolean = false,
        val first: Boolean = false,
        val lucky: Prize? = null,
    ) {
        fun isSignIn(): Boolean = signIn
        fun isFirst(): Boolean = first
        fun luckyReward(): Prize? = lucky
    }

    /** The prize on offer: red bags and cash, and the flag that claims it for a video. */
    data class Prize(
        val count: Int = 0,
        val amount: Double = 0.0,
        val value: Double = 0.0,
        val detail: PrizeDetail? = null,
    )

    /**
     * A requestFlag of -1 is what the parser gives when the key is absent.
     */
    data class PrizeDetail(
        val amount: Double = 0.0,
        val requestFlag: Long = -1L,
    )

    /**
     * parser exposes the Parser object, so GameTaskReward.parser.parse and fromJson give the same
     * result.
     */
    companion object {
        val parser = Parser

        /** Timing.ChannelConfig reads the task as Limits.fromJson. */
        fun fromJson(json: JSONObject?, extra: Int): GameTaskReward? = Parser.parse(json, extra)

        /**
         * The top-level prize and RewardInfo.lucky both use this, so they always share one shape.
         * Counts default to 0, amounts to 0.0, and detail is null unless its nested object exists.
         */
        private fun parsePrize(it: JSONObject) = Prize(
            count = it.optInt(StringDecoder.decode(""), 0),
            amount = it.optDouble(StringDecoder.decode(""), 0.0),
            value = it.optDouble(StringDecoder.decode(""), 0.0),
            detail = it.optJSONObject(StringDecoder.decode(""))?.let { d ->
                PrizeDetail(d.optDouble(StringDecoder.decode(""), 0.0), d.optLong(StringDecoder.decode(""), -1L))
            },
        )

        object Parser {
            // Returns null only for a null object; otherwise a reward is always built. For
            // example, an empty JSONObject with defType 2 gives mode 2, zeros for start, progress
            // and reward, and null detail, rewardInfo and prize. optInt also accepts numeric
            // strings, and anything it cannot coerce falls back to the default.
            fun parse(o: JSONObject?, defType: Int): GameTaskReward? {
                o ?: return null
                return GameTaskReward(
                    mode = o.optInt(StringDecoder.decode(""), defType),
                    start = o.optInt(StringDecoder.decode(""), 0),
                    progress = o.optInt(StringDecoder.decode(""), 0),
                    reward = o.optInt(StringDecoder.decode(""), 0),
                    detail = o.optJSONObject(StringDecoder.decode(""))?.let {
                        // Built only when the nested object exists. Inside it, a missing text
                        // gives "" and a missing isActive gives false.
                        Detail(
                            total = it.optInt(StringDecoder.decode(""), 0),
                            text = it.optString(StringDecoder.decode(""), ""),
                            gold = it.optInt(StringDecoder.decode(""), 0),
                            isActive = it.optBoolean(StringDecoder.decode(""), false),
                        )
                    },
                    taskId = o.optLong(StringDecoder.decode(""), 0L),
                    taskTag = o.optString(StringDecoder.decode(""), ""),
                    value = o.optString(StringDecoder.decode(""), ""),
                    previousAmount = o.optInt(StringDecoder.decode(""), 0),
                    rewardInfo = o.optJSONObject(StringDecoder.decode(""))?.let {
                        // Inside a present object, a missing rewardId still reads as -1, so a
                        // caller cannot tell it apart from an absent id. lucky goes through
                        // parsePrize.
                        RewardInfo(
                            rewardId = it.optLong(StringDecoder.decode(""), -1L),
                            amount = it.optInt(StringDecoder.decode(""), 0),
                            amountText = it.optString(StringDecoder.decode(""), ""),
                            redPacketCount = it.optInt(StringDecoder.decode(""), 0),
                            cashAmount = it.optDouble(StringDecoder.decode(""), 0.0),
                            directAmount = it.optInt(StringDecoder.decode(""), 0),
                            signIn = it.optBoolean(StringDecoder.decode(""), false),
                            first = it.optBoolean(StringDecoder.decode(""), false),
                            lucky = it.optJSONObject(StringDecoder.decode(""))?.let { l -> parsePrize(l) },
                        )
                    },
                    prize = o.optJSONObject(StringDecoder.decode(""))?.let { parsePrize(it) },
                )
            }
        }
    }
}
