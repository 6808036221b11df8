/*
 * Turns JSON into immutable config records and wraps them with a name and label. Timing holds an
 * optional ChannelConfig, and its getters fall back to defaults when that config is absent.
 * ChannelConfig.parseChannel is the main entry point. It reads each field with org.json opt* calls
 * and hands nested objects to the Position, RankInfo and VipStatus parsers here, and to the
 * Settings2, Limits, Bonus and RedPacketTaskInfo parsers. Each parser returns null only for a null
 * input; missing keys become defaults. renderTemplate later fills the parsed template from a value
 * map.
 */
package com.lanmelor

import com.app.RedPacketTaskInfo
import com.app.Bonus
import com.app.Limits
import com.app.SessionConfig
import com.app.Settings2
import com.app.TemplateFormatter

/**
 * name and label are fixed, but config is a var and may be set or replaced after construction, as
 * createWithConfig does inside apply.
 */
data class Timing(
    val name: String,
    val label: String,
    var config: ChannelConfig? = null
) {
    /**
     * With no config this returns 2, the same value ChannelConfig.height defaults to, so a missing
     * config and a missing height read alike.
     */
    val state: Int get() = config?.height ?: 2
    val gameId: String get() = name
    val gameName: String get() = label
    /**
     * When there is no vipInfo, each read builds a new VipStatus; since its fields are vars,
     * changes made to that fallback are not kept anywhere.
     */
    val vipStatus: VipStatus get() = config?.vipInfo ?: VipStatus()

    companion object SessionConfigFactory {
        // Leaves config null, so state reads 2 and vipStatus gives a default instance.
        fun create(name: String, label: String): Timing {
            return Timing(name, label, null)
        }

        // The config takes its title from name and its imageUrl from label, with ratio 0.1, weight
        // 5.0 and mode 0, so isPrimary() is false; every other field keeps its constructor
        // default, such as height 2.
        fun createWithConfig(name: String, label: String, template: String): Timing {
            return Timing(name, label, null).apply {
                config = ChannelConfig(
                    title = name,
                    positions = emptyList(),
                    ratio = 0.1,
                    template = template,
                    url = "",
                    brand = "",
                    imageUrl = label,
                    weight = 5.0,
                    colorHex = StringDecoder.decode(""),
                    mode = 0
                )
            }
        }
    }

    /**
     * ratio is the only parameter without a default, so every direct construction must pass it;
     * parseChannel uses 0.5 when the key is missing.
     */
    data class ChannelConfig(
        val channelId: Int = -1,
        val title: String = "",
        val positions: List<Position> = emptyList(),
        val ratio: Double,
        val template: String = "",
        val url: String = "",
        val brand: String = "",
        val imageUrl: String = "",
        val tag: String = "",
        val weight: Double = 0.0,
        val colorHex: String = "",
        val label: String = "",
        val mode: Int = 0,
        val limit: Int = 0,
        val enabled: Boolean = false,
        val visible: Boolean = false,
        val clickable: Boolean = false,
        val order: Int = 0,
        val height: Int = 2,
        val autoPlay: Boolean = false,
        val looping: Boolean = false,
        val renderConfig: Settings2 = Settings2(),
        val adConfig: Limits = Limits(),
        val extraInfo: SessionConfig.TaskInfo? = null,
        val rankInfo: RankInfo? = null,
        val scale: Double = 0.0,
        val slotName: String = "",
        val reported: Boolean = false,
        val timeoutMillis: Long = 180000L,
        val delayMillis: Long = 0L,
        val cached: Boolean = false,
        val payload: String = "",
        val vipInfo: VipStatus? = null,
        val hidden: Boolean = false,
        val locked: Boolean = false,
        val reward: Bonus = Bonus(),
        val priority: Int = 0,
        val isMonitorEnabled: Boolean = false,
        val showResetTips: Boolean = false,
        val insertAdInterval: Int = 0,
        val redPacketTask: RedPacketTaskInfo? = null
    ) {

        /**
         * 填充参数后的模板
         */
        fun renderTemplate(): String {
            // The map starts with one fixed entry, so the formatter always receives at least one
            // value even when the locked branch below adds nothing.
            val values = mutableMapOf(
                StringDecoder.decode("") to StringDecoder.decode("")
            )

            // The reward value is added only when the config is locked, the reward is first-level
            // and it is not yet active; for example, locked=true with isActive=true leaves the map
            // unchanged.
            if (locked) {
                val reward = reward
                if (reward.isFirstLevel && !reward.isActive) {
                    values[StringDecoder.decode("")] = reward.tag
                }
            }

            // With the default empty template, the result depends only on how TemplateFormatter
            // handles an empty string.
            return TemplateFormatter.format(template, values)
        }

        // Read-only aliases over the constructor fields; they add no logic, so renaming a field
        // means updating its alias too.
        val identifier: Int get() = channelId
        val isEnabled: Boolean get() = enabled
        val isVisible: Boolean get() = visible
        val isLocked: Boolean get() = locked
        val isCached: Boolean get() = cached
        val isAutoPlay: Boolean get() = autoPlay
        val isReported: Boolean get() = reported
        val imageUrlText: String get() = imageUrl
        val logo: String get() = title
        val payloadText: String get() = payload
        val timeoutMillisValue: Long get() = timeoutMillis
        val delayMillisValue: Long get() = delayMillis
        fun isLooping(): Boolean = looping

        /**
         * mode 是否为 1
         */
        fun isPrimary(): Boolean {
            // mode 1 gives true; the default 0, and any other value such as 2, gives false.
            return mode == 1
        }

        companion object ChannelConfigParser {
            /**
             * Returns null only for a null object; otherwise every field gets a value, and missing
             * keys fall back to the defaults given in each opt* call.
             */
            fun parseChannel(json: org.json.JSONObject?): ChannelConfig? {
                if (json == null) return null

                // The -1 fallback matches the constructor default for channelId.
                val channelId = json.optInt(StringDecoder.decode(""), -1)
                val ratio = json.optDouble(StringDecoder.decode(""), 0.5)
                val mode = json.optInt(StringDecoder.decode(""), 0)
                // This integer is read first because it is passed to both the Settings2 and Limits
                // parsers below.
                val extra = json.optInt(StringDecoder.decode(""), 0)

                // Both nested parsers may return null, and the elvis falls back to a default
                // instance, so renderConfig and adConfig are never null.
                val render = Settings2.fromJson(json.optJSONObject(StringDecoder.decode("")), extra)
                    ?: Settings2()
                val ad = Limits.fromJson(json.optJSONObject(StringDecoder.decode("")), extra)
                    ?: Limits()

                // extraInfo stays null when the nested object is absent; when present, a missing
                // id becomes -1 and the two strings become empty.
                val extraInfoJson = json.optJSONObject(StringDecoder.decode(""))
                val extraInfo = extraInfoJson?.let { extraJson2 ->
                    SessionConfig.TaskInfo(
                        id = extraJson2.optInt(StringDecoder.decode(""), -1),
                        taskValue = extraJson2.optString(StringDecoder.decode(""), ""),
                        taskKey = extraJson2.optString(StringDecoder.decode(""), "")
                    )
                }

                // rankInfo is null when its object is absent, because parseRankInfo returns null
                // for null input.
                val rankInfo = RankInfo.parseRankInfo(json.optJSONObject(StringDecoder.decode("")))

                // A missing or unparsable reward object becomes a default Bonus, which
                // renderTemplate relies on.
                val reward = Bonus.fromJson(json.optJSONObject(StringDecoder.decode(""))) ?: Bonus()

                // For label and slotName, an isNull check runs before optString, so an explicit
                // JSON null gives an empty string rather than whatever optString returns for a
                // null value; a missing or empty positions array gives an empty list.
                return ChannelConfig(
                    channelId = channelId,
                    title = json.optString(StringDecoder.decode(""), ""),
                    positions = json.optJSONArray(StringDecoder.decode(""))
                        ?.takeIf { it.length() > 0 }
                        ?.let { arr ->
                            buildList {
                                for (i in 0 until arr.length()) {
                                    // Array items that are not objects come back null from
                                    // optJSONObject and are skipped; for example, an array of
                                    // three with one string yields two positions.
                                    Position.parsePosition(arr.optJSONObject(i))?.let { add(it) }
                                }
                            }
                        } ?: emptyList(),
                    ratio = ratio,
                    template = json.optString(StringDecoder.decode(""), ""),
                    url = json.optString(StringDecoder.decode(""), ""),
                    brand = json.optString(StringDecoder.decode(""), ""),
                    imageUrl = json.optString(StringDecoder.decode(""), ""),
                    tag = json.optString(StringDecoder.decode(""), ""),
                    weight = json.optDouble(StringDecoder.decode(""), 0.0),
                    colorHex = json.optString(StringDecoder.decode(""), ""),
                    label = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), ""),
                    mode = mode,
                    limit = json.optInt(StringDecoder.decode(""), 0),
                    enabled = json.optBoolean(StringDecoder.decode(""), false),
                    visible = json.optBoolean(StringDecoder.decode(""), false),
                    clickable = json.optBoolean(StringDecoder.decode(""), false),
                    order = json.optInt(StringDecoder.decode(""), 0),
                    height = json.optInt(StringDecoder.decode(""), 2),
                    autoPlay = json.optBoolean(StringDecoder.decode(""), false),
                    looping = json.optBoolean(StringDecoder.decode(""), false),
                    renderConfig = render,
                    adConfig = ad,
                    extraInfo = extraInfo,
                    rankInfo = rankInfo,
                    scale = json.optDouble(StringDecoder.decode(""), 0.0),
                    slotName = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), ""),
                    reported = json.optBoolean(StringDecoder.decode(""), false),
                    timeoutMillis = json.optLong(StringDecoder.decode(""), 180000L),
                    delayMillis = json.optLong(StringDecoder.decode(""), 0L),
                    cached = json.optBoolean(StringDecoder.decode(""), false),
                    payload = json.optString(StringDecoder.decode(""), ""),
                    vipInfo = json.optJSONObject(StringDecoder.decode(""))
                        ?.let { vipJson -> VipStatus.parseVipStatus(vipJson) },
                    hidden = json.optBoolean(StringDecoder.decode(""), false),
                    locked = json.optBoolean(StringDecoder.decode(""), false),
                    reward = reward,
                    priority = json.optInt(StringDecoder.decode(""), 0),
                    isMonitorEnabled = json.optBoolean(StringDecoder.decode(""), false),
                    showResetTips = json.optBoolean(StringDecoder.decode(""), false),
                    insertAdInterval = json.optInt(StringDecoder.decode(""), 0),
                    redPacketTask = RedPacketTaskInfo.parser.parse(json.optJSONObject(StringDecoder.decode("")), 0)
                )
            }
        }
    }

    /**
     * 位置数据
     */
    data class Position(
        val cpPosition: String,
        val wzPosition: String
    ) {

        /**
         * The two position strings each default to empty when their key is missing.
         */
        companion object PositionParser {
            fun parsePosition(json: org.json.JSONObject?): Position? {
                if (json == null) return null

                return Position(
                    cpPosition = json.optString(StringDecoder.decode(""), ""),
                    wzPosition = json.optString(StringDecoder.decode(""), "")
                )
            }
        }
    }

    /**
     * VIP 状态
     */
    data class VipStatus(
        var remainFreeAdTime: Long = 0,
        var vip: Boolean = false,
        var leftTime: Long = 0,
        var vipType: Int = 0
    ) {

        /**
         * vipType defaults to 0, which equals TYPE_NONE; the parser does not check that a parsed
         * value is one of these three.
         */
        object VipType {
            const val TYPE_NONE = 0
            const val TYPE_MONTHLY = 1
            const val TYPE_YEARLY = 2
        }

        companion object VipStatusParser {
            /**
             * A null object gives null, and ChannelConfig then keeps vipInfo null, so
             * Timing.vipStatus falls back to a fresh default.
             */
            fun parseVipStatus(json: org.json.JSONObject?): VipStatus? {
                if (json == null) return null

                return VipStatus(
                    remainFreeAdTime = json.optLong(StringDecoder.decode(""), 0L),
                    vip = json.optBoolean(StringDecoder.decode(""), false),
                    leftTime = json.optLong(StringDecoder.decode(""), 0L),
                    vipType = json.optInt(StringDecoder.decode(""), 0)
                )
            }
        }
    }

    /**
     * 排行榜信息
     */
    data class RankInfo(
        val activeStatus: Int = 0,
        val currentRank: Int = 0,
        val rankOffset: Int = 0,
        val endActivityReward: String = "",
        val showEndActivityWindow: Boolean = false,
        val rankListRespList: List<RankEntry> = emptyList()
    ) {
        /**
         * The three flags cover activeStatus 0, 1 and 2; any other value, for example 3, makes all
         * of them false.
         */
        val isActive: Boolean get() = activeStatus == 2
        val isNotStarted: Boolean get() = activeStatus == 0
        val isInProgress: Boolean get() = activeStatus == 1

        companion object RankInfoParser {
            fun parseRankInfo(json: org.json.JSONObject?): RankInfo? {
                if (json == null) return null

                val activeStatus = json.optInt(StringDecoder.decode(""), 0)
                val currentRank = json.optInt(StringDecoder.decode(""), 0)
                val rankOffset = json.optInt(StringDecoder.decode(""), 0)
                // The isNull check turns an explicit JSON null into an empty reward string.
                val endActivityReward = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), "")
                val showEndActivityWindow = json.optBoolean(StringDecoder.decode(""), false)

                // A missing or empty array yields an empty list, and items that are not objects
                // are dropped, so the list never holds nulls.
                val rankList = buildList {
                    val arr = json.optJSONArray(StringDecoder.decode(""))
                    if (arr != null && arr.length() > 0) {
                        for (i in 0 until arr.length()) {
                            RankEntry.parseRankEntry(arr.optJSONObject(i))?.let { add(it) }
                        }
                    }
                }

                return RankInfo(
                    activeStatus = activeStatus,
                    currentRank = currentRank,
                    rankOffset = rankOffset,
                    endActivityReward = endActivityReward,
                    showEndActivityWindow = showEndActivityWindow,
                    rankListRespList = rankList
                )
            }
        }
    }

    /**
     * 排行榜条目
     */
    data class RankEntry(
        val checkpoint: Int = 0,
        val headPortrait: String = "",
        val nickName: String = "",
        val rank: Int = 0,
        val userSelf: Boolean = false
    ) {

        companion object RankEntryParser {
            /**
             * Like the other parsers, returns null only for a null object; headPortrait and
             * nickName use the same isNull guard, so an explicit JSON null becomes an empty
             * string.
             */
            fun parseRankEntry(json: org.json.JSONObject?): RankEntry? {
                if (json == null) return null

                return RankEntry(
                    checkpoint = json.optInt(StringDecoder.decode(""), 0),
                    headPortrait = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), ""),
                    nickName = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), ""),
                    rank = json.optInt(StringDecoder.decode(""), 0),
                    userSelf = json.optBoolean(StringDecoder.decode(""), false)
                )
            }
        }
    }
}
