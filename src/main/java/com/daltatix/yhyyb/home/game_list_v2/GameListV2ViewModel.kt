package com.daltatix.yhyyb.home.game_list_v2

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.BannerGroupItem
import com.app.GameItem
import com.app.GameListV2ClassificationItem
import com.app.GameModuleItem
import com.app.ListItem
import com.app.LoginCallback
import com.app.RecentlyPlayItem
import com.app.RewardApi
import com.app.SingleGameItem
import com.app.SpacerItem
import com.app.UpgradeInfo
import com.app.UserSession
import com.daltatix.yhyyb.bean.GameV2BannerBean
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2CategoryAreaResBean
import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.daltatix.yhyyb.bean.GameV2RecentPlayBean
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The home game list's data: the modules (recently played, banner, styles 1 to 4, category areas, CPL apps) on a
 * refresh, then the pages of recommended games (type 9) below them; and the CPL app detail that the list opens.
 */
class GameListV2ViewModel : ViewModel() {

    /** A CPL app's details, and whether its download starts as soon as the detail dialog opens. */
    class GameWrapper(private val game: GameV2Bean, private val autoDownload: Boolean) {
        fun gameInfo(): GameV2Bean = game
        fun isAutoDownload(): Boolean = autoDownload
    }

    /** Rows to set (refresh) or append, the page they came from, the first recommendation page, and whether it was the last. */
    class GameListSegment(
        val isRefresh: Boolean,
        val items: List<ListItem>,
        val page: Int,
        val recommendPage: Int,
        val isLastPage: Boolean
    )

    private val pageSize = 10
    private var recommendPage = 1

    val gameListSegmentLiveData = MutableLiveData<GameListSegment>()
    val refreshRecentPlayLiveData = MutableLiveData<ListItem>()
    val refreshGoodGameQuickBuckAreaRewardLiveData = MutableLiveData<ListItem>()
    val goodGameQuickBuckDetailLiveData = MutableLiveData<Result<GameWrapper>>()
    val turntablePickChangeResultLiveData = MutableLiveData<Boolean>()
    val versionUpgradeLiveData = MutableLiveData<UpgradeInfo?>()
    val updateRemainSkipAdMillisLiveData = MutableLiveData<Long>()
    val gameSearchInfoLiveData = MutableLiveData<GameV2SearchInfoBean>()

    private suspend fun <T> fetch(call: (LoginCallback<T>) -> Unit): T? = suspendCoroutine { cont ->
        call(LoginCallback { success, data, _, _ -> cont.resume(if (success) data else null) })
    }

    /** First load: the upgrade check; its observer then refreshes the list. */
    fun gameListInitial(context: Context) {
        RewardApi.fetchUpgradeInfo { _, info, _, _ -> versionUpgradeLiveData.value = info }
    }

    fun refreshGameList() {
        viewModelScope.launch {
            val items = mutableListOf<ListItem>()
            fetch<GameV2RecentPlayBean> { RewardApi.fetchRecentPlay(it) }?.records
                ?.takeIf { it.isNotEmpty() }?.let { items.add(RecentlyPlayItem(it)) }
            fetch<GameV2BannerBean> { RewardApi.fetchBanners(it) }?.rotatingAreaList
                ?.takeIf { it.isNotEmpty() }?.let { list -> items.add(BannerGroupItem(list.map { GameItem(5, null, it) })) }
            for (type in 2..5) fetchModule(type)?.let { items.add(it) }
            fetch<GameV2CategoryAreaResBean> { RewardApi.fetchCategoryAreas(it) }?.categoryList
                ?.forEach { items.add(GameListV2ClassificationItem(it)) }
            if (!UserSession.getInstance().isAuditMode()) fetchModule(8)?.let { items.add(it) }
            recommendPage = 1
            postRecommendPage(true, items)
        }
    }

    fun loadGameList() {
        viewModelScope.launch { postRecommendPage(false, mutableListOf()) }
    }

    private suspend fun fetchModule(type: Int): GameModuleItem? =
        fetch<GameV2CenterBean> { RewardApi.fetchGameCenterPaged(1, pageSize, type, it) }
            ?.takeIf { it.productPage.records.isNotEmpty() }?.let { GameModuleItem(type, it) }

    private suspend fun postRecommendPage(isRefresh: Boolean, items: MutableList<ListItem>) {
        val page = recommendPage
        val bean = fetch<GameV2CenterBean> { RewardApi.fetchGameCenterPaged(page, pageSize, 9, it) }
        bean?.productPage?.records?.forEach { items.add(SingleGameItem(it)) }
        val isLastPage = bean == null || bean.productPage.current >= bean.productPage.pages
        if (isLastPage) items.add(SpacerItem()) else recommendPage = page + 1
        gameListSegmentLiveData.value = GameListSegment(isRefresh, items, page, 1, isLastPage)
    }

    fun requestSearchInfo() {
        RewardApi.fetchSearchInfo { success, info, _, _ -> if (success && info != null) gameSearchInfoLiveData.value = info }
    }

    /** Removes a game from the recently played row, then reloads the row. */
    fun deleteRecentlyPlay(prdId: String) {
        RewardApi.deleteItem(prdId) { _, _, _, _ -> refreshRecentPlayOnHomeResume(false) }
    }

    /** Back on the home: reloads the list when forced, else only the recently played row and the CPL apps. */
    fun refreshRecentPlayOnHomeResume(force: Boolean) {
        if (force) return refreshGameList()
        viewModelScope.launch {
            fetch<GameV2RecentPlayBean> { RewardApi.fetchRecentPlay(it) }?.records
                ?.let { refreshRecentPlayLiveData.value = RecentlyPlayItem(it) }
            fetchModule(8)?.let { refreshGoodGameQuickBuckAreaRewardLiveData.value = it }
        }
    }

    fun requestGameDetail(prdId: String, shouldDownloadDirectly: Boolean) {
        RewardApi.fetchGameDetail(prdId, LoginCallback<GameV2Bean> { success, bean, message, _ ->
            goodGameQuickBuckDetailLiveData.value =
                if (success && bean != null) Result.success(GameWrapper(bean, shouldDownloadDirectly))
                else Result.failure(Exception(message ?: ""))
        })
    }
}
