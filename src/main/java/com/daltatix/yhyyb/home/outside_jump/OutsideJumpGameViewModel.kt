/*
 * Holds the state of the outside-jump game page and turns RewardApi callback calls into sequential
 * coroutine steps through suspendCoroutine and the callback adapters, posting each outcome to
 * LiveData for the view. The first load fetches the user's guild info and then shows recommended
 * guilds, shows pending audit results or checks for a speed pass pop. guildsRecommendList is the
 * shared in-memory recommend list: the first load fills it, joins and resume refreshes update item
 * states in place, and dismissing clears it. Each public request launches in viewModelScope, so
 * LiveData values are set on its main dispatcher.
 */
package com.daltatix.yhyyb.home.outside_jump

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.AppLogger2
import com.app.AuditItem
import com.app.GameSearchInfo
import com.app.GuildApplyAuditInfo
import com.app.GuildApplyInfoList
import com.app.GuildItem
import com.app.GuildJoinResult
import com.app.GuildsAllowCreateInfo
import com.app.GuildsConfigInfo
import com.app.GuildsRecommendInfo
import com.app.MineGuildsInfo
import com.app.OutsideJumpClassifyList
import com.app.MmkvHolder
import com.app.RewardApi
import com.app.SpeedPassResult
import com.app.StringDecoder
import com.app.UserSession
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class OutsideJumpGameViewModel : ViewModel() {
    val mineGuildsInfoLiveData = MutableLiveData<MineGuildsInfo?>()
    val outsideJumpClassifyListLiveData = MutableLiveData<OutsideJumpClassifyList?>()
    //listcontainer的scrollstate改变
    val listScrollStateChangeLiveData = MutableLiveData<Int>()
    val gameSearchInfoLiveData = MutableLiveData<GameSearchInfo>()
    val guildsRecommendListLiveData = MutableLiveData<MutableList<GuildItem>>()
    val updateGuildsRecommendLiveData = MutableLiveData<MutableList<GuildItem>>()
    val guildsRecommendDismissLiveData = MutableLiveData<Boolean>()
    val guildsGuideListLiveData = MutableLiveData<Boolean>()
    val guildsApplyAuditResultLiveData = MutableLiveData<List<AuditItem>>()
    val guildsEnterResultLiveData = MutableLiveData<GuildEnterResult>()
    val guildsEnterFailedLiveData = MutableLiveData<String>()
    val allowCreateGuildsLiveData = MutableLiveData<Boolean>()
    val disAllowCreateGuildsLiveData = MutableLiveData<String>()
    val speedPassPopLiveData = MutableLiveData<SpeedPassResult>()

    /**
     * Shared by the first load, joins and the resume refresh; LiveData gets shallow copies, so the
     * list itself isn't shared but the GuildItem objects are, and setState changes show in
     * already-posted lists.
     */
    private val guildsRecommendList = ArrayList<GuildItem>()

    /**
     * Posted after a join: the join result, a snapshot of the recommend list with updated states,
     * and the joined guild id; -1 is only the default when no id is passed.
     */
    data class GuildEnterResult(val enterInfo: GuildJoinResult, val guildsList:MutableList<GuildItem> = ArrayList(), val guildId: Long = -1)

    /**
     * Last fetched own-guild info; null means none was found or the fetch failed, and
     * guildsRecommendDismiss uses that to decide whether to show the guide list.
     */
    var mineGuildsInfo: MineGuildsInfo? = null

    /**
     * Set by requestGuildsConfig; stays null until that call finishes and becomes null again when
     * a fetch fails.
     */
    var guildsConfigInfo: GuildsConfigInfo? = null


    /**
     * Fetches pending apply audits and posts them only when there is at least one; returns whether
     * anything was posted, which callers use to skip the speed pass pop. A failed fetch counts as
     * empty.
     */
    private suspend fun guildsApplyAuditResult(): Boolean {
        val response = suspendCoroutine<GuildApplyAuditInfo?> { continuation ->
            RewardApi.fetchApplyAudit(GuildApplyAuditCallback(continuation))
        }
        val items = response?.items ?: emptyList()
        if (items.isNotEmpty()) {
            guildsApplyAuditResultLiveData.value = ArrayList(items)
            return true
        }
        return false
    }

    /**
     * Fetches apply states for the given guild ids; resolves to null on failure instead of
     * throwing.
     */
    private suspend fun queryGuildApplyInfoList(
        ids: List<Long>,
    ): GuildApplyInfoList? {
        return suspendCoroutine { continuation ->
            RewardApi.fetchGuildApplyInfoList(ids, GuildApplyInfoCallback(continuation))
        }
    }

    private suspend fun requestGuildsRecommend(): GuildsRecommendInfo? {
        val result = suspendCoroutine<GuildsRecommendInfo?> { continuation ->
            RewardApi.fetchGuildsRecommend(RecommendListCallback(continuation))
        }
        return result
    }

    /**
     * 如果不能创建 获取不能创建的原因，否则可以创建
     */
    fun guildsAllowCreate() {
        viewModelScope.launch {
            try {
                // The adapter throws on failure, so the catch below handles callback errors while
                // the branch below handles server refusals.
                val response = suspendCoroutine<GuildsAllowCreateInfo> { continuation ->
                    RewardApi.fetchGuildsAllowCreate(AllowCreateCallback(continuation))
                }
                // Code 1 means creation is allowed; any other code posts the server message as the
                // reason, e.g. code 0 with a message posts that message.
                if (response.code == 1) {
                    allowCreateGuildsLiveData.value = true
                } else {
                    disAllowCreateGuildsLiveData.value = response.message
                }
            } catch (e: Exception) {
                // A callback failure with a null message arrives as a null exception message and
                // is posted as an empty string.
                disAllowCreateGuildsLiveData.value = e.message ?: ""
            }
        }
    }

    /**
     * 参加公会，兼容 申请加入公会
     */
    fun guildsJoin(item: GuildItem, fromView: String) {
        viewModelScope.launch {
            try {
                val join = suspendCoroutine<GuildJoinResult> { continuation ->
                    RewardApi.joinGuild(item.info.id, fromView, JoinGuildCallback(continuation))
                }
                // Updates the matching recommend item in place if the joined guild came from the
                // list; a join state of 1 stores 0 and any other state stores 1.
                val listItem = guildsRecommendList.firstOrNull { it.info.id == item.info.id }
                listItem?.let {
                    it.setState( if (join.state == 1) 0 else 1)
                }
                // State 0 records the guild as the user's own, keeping only its id, so a later
                // dismiss won't show the guide list.
                if (join.state == 0) {
                    mineGuildsInfo = MineGuildsInfo(item.info.id)
                }
                guildsEnterResultLiveData.value = GuildEnterResult(
                    enterInfo = join,
                    guildsList = ArrayList(guildsRecommendList),
                    guildId = item.info.id
                )
            } catch (e: Exception) {
                // Join failures land here because JoinGuildCallback throws; the message is logged
                // and posted, empty if null.
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + e.message)
                guildsEnterFailedLiveData.value = e.message ?: ""
            }
        }
    }

    /**
     * 关闭引导弹窗统一处理入口
     */
    fun guildsRecommendDismiss() {
        // Clears the recommend list, then shows the guide list only for a logged-in user with no
        // guild info.
        guildsRecommendList.clear()
        if (mineGuildsInfo == null && UserSession.current().isLoggedIn()) {
            guildsGuideListLiveData.value = true
        }
    }

    fun onListScrollStateChange(newState: Int) {
        listScrollStateChangeLiveData.value = newState
    }

    /**
     * A null result is posted as-is, so observers must handle a failed fetch.
     */
    fun requestClassifyList() {
        viewModelScope.launch {
            val result = suspendCoroutine<OutsideJumpClassifyList?> { continuation ->
                RewardApi.fetchClassifyList(ClassifyListCallback(continuation))
            }
            outsideJumpClassifyListLiveData.value = result
        }
    }

    fun requestGuildsConfig() {
        viewModelScope.launch {
            val result = suspendCoroutine<GuildsConfigInfo?> { continuation ->
                RewardApi.fetchGuildsConfig(GuildsConfigCallback(continuation))
            }
            guildsConfigInfo = result
        }
    }

    /**
     * Initial load: fetches own guild info and posts it, then picks a follow-up. With no guild and
     * the stored flag set, the recommend API decides; otherwise audits are checked directly. The
     * speed pass is fetched only when no audits were shown. An initClassifyId of -2 stops right
     * after posting the guild info.
     */
    fun requestMineGuildsOnLazyInitData(initClassifyId: Long?) {
        viewModelScope.launch {
            val result = suspendCoroutine<MineGuildsInfo?> { continuation ->
                RewardApi.fetchMineGuildsInfo(MineGuildsInfoCallback(continuation))
            }
            mineGuildsInfo = result
            mineGuildsInfoLiveData.value = result

            if (initClassifyId == -2L) {
                return@launch
            }

            // true when the apply audit result was shown, which skips the speed pass pop
            var isShowGuildApply: Boolean = true

            // Defaults to false when the value is missing, which skips the recommend request and
            // goes straight to the audit check.
            val hasShow = MmkvHolder.get(StringDecoder.decode("")).getBoolean(StringDecoder.decode(""), false)
            // 有公会-》显示审核记录
            if (result == null && hasShow) {
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                if (UserSession.current().hasRecommend()) {
                    AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                    val recommend = requestGuildsRecommend()
                    // Status 0 clears the session's guild cache and falls back to the audit check.
                    if (recommend != null && recommend.status == 0) {
                        UserSession.current().clearGuildCache()
                        AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                        isShowGuildApply = guildsApplyAuditResult()
                    } else if (recommend != null && recommend.list.isNotEmpty()) {
                        val items: List<GuildItem> = recommend.list.map { GuildItem(it) }
                        guildsRecommendList.clear()
                        guildsRecommendList.addAll(items)

                        guildsRecommendListLiveData.value = ArrayList(guildsRecommendList)
                    } else if (recommend != null) {
                        AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                        isShowGuildApply = guildsApplyAuditResult()
                    }
                } else {
                    AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                    isShowGuildApply = guildsApplyAuditResult()
                }
            } else {
                isShowGuildApply = guildsApplyAuditResult()
            }
            // Example: no audits, so guildsApplyAuditResult returns false and the speed pass is
            // fetched; it pops only when valid and the session allows it for its room.
            if (!isShowGuildApply) {
                val speedPassRes = suspendCoroutine<SpeedPassResult?> { continuation ->
                    RewardApi.fetchSpeedPassResult(SpeedPassCallback(continuation))
                }

                if (speedPassRes?.isValid == true && UserSession.current().canShowSpeedPass(speedPassRes.roomId)) {
                    speedPassPopLiveData.value = speedPassRes
                }
            }
        }
    }


    /**
     * Refresh on returning to the page. Without a recommend list it only checks audits. With one
     * and a guild now found, it dismisses the list and checks audits; with still no guild, it
     * re-queries apply states for the listed ids and posts the updated list.
     */
    fun requestMineGuildsOnSecondaryResume(hasGuildsRecommend: Boolean) {
        viewModelScope.launch {
            val result = suspendCoroutine<MineGuildsInfo?> { continuation ->
                RewardApi.fetchMineGuildsInfo(MineGuildsInfoResumeCallback(continuation))
            }
            mineGuildsInfo = result
            mineGuildsInfoLiveData.value = result
            if (!hasGuildsRecommend) {
                guildsApplyAuditResult()
            } else {
                if (result != null) {
                    guildsRecommendDismissLiveData.value = true
                    guildsApplyAuditResult()
                } else {
                    AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                    // Ids are sent in list order, and the response is matched back by position.
                    val ids = guildsRecommendList.map { it.info.id }
                    val applyInfoRes = queryGuildApplyInfoList(ids)
                    // A failed query returns without posting, leaving the old states.
                    if (applyInfoRes == null) {
                        AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                        return@launch
                    }
                    val items = applyInfoRes.items
                    val list = items.withIndex()
                    // Row i updates item i; getOrNull skips extra rows, e.g. 3 listed guilds and 4
                    // rows update the 3 and ignore the fourth, while 2 rows leave the third
                    // unchanged.
                    for (row in list) {
                        val index = row.index
                        val item = row.value
                        guildsRecommendList.getOrNull(index)?.apply {
                            setState(item.status)
                        }
                    }

                    updateGuildsRecommendLiveData.value = ArrayList(guildsRecommendList)
                }
            }

        }
    }

    /**
     * Only a non-null result is posted, so a failed search fetch keeps the previous value.
     */
    fun requestSearchInfo() {
        viewModelScope.launch {
            val result = suspendCoroutine<GameSearchInfo?> { continuation ->
                RewardApi.fetchGameSearchInfo(GameSearchCallback(continuation))
            }
            result?.let {
                gameSearchInfoLiveData.value = result
            }
        }
    }
}
