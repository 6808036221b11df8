package com.app

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The guild the user belongs to (RewardApi.fetchMineGuildsInfo; none without a guild id). */
@Serializable
data class MineGuildsInfo(val guildId: Long = -1)

/** The guild rules shown by the explanations dialog (RewardApi.fetchGuildsConfig). */
@Serializable
data class GuildsConfigInfo(val explanation: String = "")

/** A guild as the recommendation lists it. */
@Serializable
data class RecommendGuild(
    val id: Long = -1,
    val name: String = "",
    val headPortrait: String = "",
    val userCount: Int = 0,
    val maxUserCount: Int = 0,
    val value: Long = 0,
    val gameList: List<ProductInfo> = emptyList()
) {
    val guildId: Long
        get() = id
}

/** A recommended guild and the user's application state for it (the callers also name it GuildItem, GuildRecommendItem). */
@Serializable
data class GuildRecommend(val guild: RecommendGuild = RecommendGuild(), var status: Int = 0) {
    constructor(other: GuildRecommend) : this(other.guild, other.status)

    val info: RecommendGuild
        get() = guild
    val guildInfo: RecommendGuild
        get() = guild

    fun setState(state: Int) {
        status = state
    }
}

typealias GuildItem = GuildRecommend
typealias GuildRecommendItem = GuildRecommend

/** The guild recommendation (RewardApi.fetchGuildsRecommend); status 0 means none is left. */
@Serializable
data class GuildsRecommendInfo(val status: Int = 0, val list: List<GuildRecommend> = emptyList())

/** The result of an application to a guild (the audit view's item, also named AuditItem). */
@Serializable
data class GuildsApplyAuditResult(val guildsName: String = "", val status: Int = 0)

typealias AuditItem = GuildsApplyAuditResult

/** The results of the user's guild applications (RewardApi.fetchApplyAudit; its own key: the speed-pass bean reads `items` as strings). */
@Serializable
data class GuildApplyAuditInfo(@SerialName("auditList") val items: List<GuildsApplyAuditResult> = emptyList())

/** The application state of each recommended guild (RewardApi.fetchGuildApplyInfoList). */
@Serializable
data class GuildApplyInfoList(val items: List<Item> = emptyList()) {
    @Serializable
    data class Item(val status: Int = 0)
}

/** The answer to joining a guild (RewardApi.joinGuild). */
@Serializable
data class GuildJoinResult(val state: Int = 0, val code: Int = 0)

/** Whether the user may create a guild, or why not (RewardApi.fetchGuildsAllowCreate). */
@Serializable
data class GuildsAllowCreateInfo(val code: Int = 0, val message: String = "")

/** A guild as the guild search recommends it. */
@Serializable
data class Guild(
    val icon: String = "",
    val name: String = "",
    val memberCount: Int = 0,
    val memberLimit: Int = 0,
    val presidentName: String = "",
    val introduction: String = "",
    val link: String = ""
)

/** One page of recommended guilds (RewardApi.fetchGuildsRecommend with a page). */
@Serializable
data class GuildRecommendResponse(val data: Page = Page()) {
    @Serializable
    data class Page(val items: List<Guild> = emptyList(), val currentPage: Int = 1, val totalPage: Int = 1)
}

/** A guild found by the guild search (also named GuildSearchItem). */
@Serializable
class GameSearchResult(
    private val icon: String = "",
    private val name: String = "",
    private val subTitle: String = "",
    private val leader: String = "",
    private val id: Long = -1,
    val jumpValue: String = ""
) {
    fun getIcon() = icon
    fun getName() = name
    fun getSubTitle() = subTitle
    fun getLeader() = leader
    fun getId() = id
}

typealias GuildSearchItem = GameSearchResult

/** The guild search's answer (RewardApi.searchGuilds; its own key: the recommended page reads `data` as an object). */
@Serializable
data class GuildSearchResponse(@SerialName("guildSearchList") val data: List<GameSearchResult> = emptyList())
