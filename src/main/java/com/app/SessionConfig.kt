/*
 * Turns a JSON object into an immutable session configuration, with each key's name produced at
 * runtime by StringDecoder.decode. Factory.parse reads the top-level fields and hands nested
 * objects to the parsers of RankState, RewardLimit, ShareLimit and CapLimit, and to those of other
 * types. Missing values fall back to defaults, empty strings or null, so parse returns null only
 * when its argument is null.
 */
package com.app

import com.app.Bonus.RankInfo
import com.app.Bonus.TaskInfo as TaskInfo2
import com.lanmelor.Timing.VipStatus
import org.json.JSONObject

/**
 * Only label is mutable; the other properties are fixed when parse builds the object, and most
 * have defaults so the constructor can also be called directly.
 */
data class SessionConfig(
    val enabled: Boolean,
    val primaryTask: TaskInfo,
    var label: String = "",
    val secondaryTask: TaskInfo?,
    val tertiaryTask: TaskInfo?,
    val settings: RedPacketTaskInfo = RedPacketTaskInfo(),
    val limits: GameTaskReward = GameTaskReward(),
    val level: Int = 0,
    val boost: UserStatus? = null,
    val rank: RankState? = null,
    val rewardLimit: RewardLimit? = null,
    val shareLimit: ShareLimit? = null,
    val capLimit: CapLimit? = null,
    val count: Int = 0,
    val window: VipStatus? = null,
    val bonus: RankInfo? = null,
    val extra: TaskInfo2? = null,
    val phase: Int = 0,
) {
    /**
     * Gives callers a non-null value when window is null, building a fresh VipStatus on each read
     * rather than caching it.
     */
    val windowOrDefault: VipStatus get() = window ?: VipStatus()

    data class TaskInfo(
        val id: Int,
        val taskValue: String,
        val taskKey: String,
    ) {

    }

    /**
     * Each integer field defaults to zero and nextReward to an empty string, matching what parse
     * uses when a key is missing.
     */
    data class RankState(
        val activeStatus: Int = 0,
        val currentRank: Int = 0,
        val needPassCheckPoint: Int = 0,
        val nextReward: String = "",
        val rankOffset: Int = 0,
    ) {
        companion object Parser {
            /**
             * A null object gives null, so the enclosing config can leave rank unset when the key
             * is missing.
             */
            fun parse(o: JSONObject?): RankState? {
                o ?: return null
                return RankState(
                    activeStatus = o.optInt(StringDecoder.decode(""), 0),
                    currentRank = o.optInt(StringDecoder.decode(""), 0),
                    needPassCheckPoint = o.optInt(StringDecoder.decode(""), 0),
                    nextReward = if (o.isNull(StringDecoder.decode(""))) "" else o.optString(StringDecoder.decode(""), ""),
                    rankOffset = o.optInt(StringDecoder.decode(""), 0),
                )
            }
        }
    }

    /**
     * RewardLimit, ShareLimit and CapLimit share one shape and one parser; value simply returns
     * maxAmount.
     */
    data class RewardLimit(
        val maxAmount: String = "",
    ) {
        val value: String get() = maxAmount
        companion object Parser {
            fun parse(o: JSONObject?): RewardLimit? {
                o ?: return null
                return RewardLimit(maxAmount = o.optString(StringDecoder.decode(""), ""))
            }
        }
    }

    data class ShareLimit(
        val maxAmount: String = "",
    ) {
        val value: String get() = maxAmount
        companion object Parser {
            fun parse(o: JSONObject?): ShareLimit? {
                o ?: return null
                return ShareLimit(maxAmount = o.optString(StringDecoder.decode(""), ""))
            }
        }
    }

    data class CapLimit(
        val maxAmount: String = "",
    ) {
        val value: String get() = maxAmount
        companion object Parser {
            fun parse(o: JSONObject?): CapLimit? {
                o ?: return null
                return CapLimit(maxAmount = o.optString(StringDecoder.decode(""), ""))
            }
        }
    }

    companion object Factory {
        /**
         * Returns the companion object itself, so factory.parse and SessionConfig.parse call the
         * same function.
         */
        val factory: Factory get() = this
        fun parse(json: JSONObject?): SessionConfig? {
            json ?: return null
            return SessionConfig(
                enabled = json.optBoolean(StringDecoder.decode(""), false),
                primaryTask = json.optJSONObject(StringDecoder.decode("")).let { o ->
                    TaskInfo(
                        id = o?.optInt(StringDecoder.decode(""), -1) ?: -1,
                        taskValue = o?.optString(StringDecoder.decode(""), "") ?: "",
                        taskKey = o?.optString(StringDecoder.decode(""), "") ?: ""
                    )
                },
                secondaryTask = json.optJSONObject(StringDecoder.decode(""))?.let { o ->
                    TaskInfo(
                        id = o.optInt(StringDecoder.decode(""), -1),
                        taskValue = o.optString(StringDecoder.decode(""), ""),
                        taskKey = o.optString(StringDecoder.decode(""), "")
                    )
                },
                tertiaryTask = json.optJSONObject(StringDecoder.decode(""))?.let { o ->
                    TaskInfo(
                        id = o.optInt(StringDecoder.decode(""), -1),
                        taskValue = o.optString(StringDecoder.decode(""), ""),
                        taskKey = o.optString(StringDecoder.decode(""), "")
                    )
                },
                settings = RedPacketTaskInfo.parser.parse(
                    o = json.optJSONObject(StringDecoder.decode("")),
                    defType = json.optInt(StringDecoder.decode(""), 0)
                ) ?: RedPacketTaskInfo(),
                limits = GameTaskReward.parser.parse(
                    o = json.optJSONObject(StringDecoder.decode("")),
                    defType = json.optInt(StringDecoder.decode(""), 0)
                ) ?: GameTaskReward(),
                level = if (json.optBoolean(StringDecoder.decode(""), false)) {
                    json.optInt(StringDecoder.decode(""), 0)
                } else 0,
                boost = UserStatus.parser.parse(json.optJSONObject(StringDecoder.decode(""))),
                rank = RankState.parse(json.optJSONObject(StringDecoder.decode(""))),
                rewardLimit = RewardLimit.parse(json.optJSONObject(StringDecoder.decode(""))),
                shareLimit = ShareLimit.parse(json.optJSONObject(StringDecoder.decode(""))),
                capLimit = CapLimit.parse(json.optJSONObject(StringDecoder.decode(""))),
                count = json.optInt(StringDecoder.decode(""), 0),
                window = json.optJSONObject(StringDecoder.decode("")).let { o ->
                    o?.let { VipStatus.parseVipStatus(it) }
                },
                bonus = RankInfo.fromJson(json.optJSONObject(StringDecoder.decode(""))),
                extra = TaskInfo2.fromJson(json.optJSONObject(StringDecoder.decode(""))),
                phase = json.optInt(StringDecoder.decode(""), 2),
            )
        }
    }
}
