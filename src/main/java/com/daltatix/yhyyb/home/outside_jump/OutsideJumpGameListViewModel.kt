/*
 * Loads one page of games for a category id and publishes it as a ListState through
 * outsideJumpGameListLiveData. The next page number and the server's random seed persist between
 * calls, and a refresh resets both. For category -1 on page 1, the game list, banner and hot-area
 * requests run one after another, and a received banner is also stored in the session. The
 * category id decides how the items are built: banner and hot area plus game items for -1, date
 * headers for 0, a section header on page 1 for -2, and plain products otherwise.
 */
package com.daltatix.yhyyb.home.outside_jump

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.app.AppSessionManager
import com.app.BannerInfo
import com.app.BannerListItem
import com.app.ClassifyGameItem
import com.app.DateHeaderItem
import com.app.ProductItem
import com.app.GameListResult
import com.app.HotAreaInfo
import com.app.HotAreaListItem
import com.app.ListItem
import com.app.RecentGameItem
import com.app.LoginCallback as ResultCallback
import com.app.RewardApi
import com.app.SectionHeaderItem
import com.app.SpeedPassEvent
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class OutsideJumpGameListViewModel : ViewModel() {
    /**
     * Each request posts one state, and isFirstFlag carries that request's isRefresh value.
     */
    val outsideJumpGameListLiveData = MutableLiveData<ListState>()

    data class ListState(
        val classifyId: Long,
        val isFirstFlag: Boolean,
        val items: MutableList<ListItem>,
        val hasMoreItems: Boolean,
        val isFailed: Boolean = false
    )

    /**
     * This is the next page to request, starting at 1, and it only advances when the response
     * reports more pages.
     */
    private var page = 1
    private val pageSize = 10
    /**
     * The seed is returned with each page and sent back with the next request, and a refresh
     * clears it to an empty seed.
     */
    private var randomSeed = ""

    fun requestHotRecommendArea(
        classifyId: Long,
        isRefresh: Boolean,
        lastBeginTime: String,
    ) {
        viewModelScope.launch {
            if (isRefresh) {
                page = 1
                randomSeed = ""
            }
            // The callback resumes once with the data, or with null on failure or a null body, so
            // a failed request becomes null rather than an exception.
            val gameListResult = suspendCoroutine { cont ->
                RewardApi.fetchGameList(classifyId, page, pageSize, randomSeed, object :
                    ResultCallback<GameListResult> {
                    override fun onResult(success: Boolean, data: GameListResult?, message: String?, extra: String?) {
                        cont.resume(if (success && data != null) data else null)
                    }
                })
            }
            // Banner and hot-area sections are only requested for the first page of classify -1
            val bannerInfo = if (page == 1 && classifyId == -1L) {
                suspendCoroutine<BannerInfo?> { cont ->
                    RewardApi.fetchBannerInfo(object : ResultCallback<BannerInfo> {
                        override fun onResult(success: Boolean, data: BannerInfo?, message: String?, extra: String?) {
                            cont.resume(if (success && data != null) data else null)
                        }
                    })
                }
            } else null
            // This runs before the game list result is checked, so the banner is stored and
            // SpeedPassEvent posted even when the list request failed.
            bannerInfo?.also {
                AppSessionManager.getInstance().setAuthInfo(it)
                EventBus.getDefault().post(SpeedPassEvent())
            }
            val bannerItem = if (bannerInfo != null) BannerListItem(bannerInfo) else null
            val hotAreaInfo = if (page == 1 && classifyId == -1L) {
                suspendCoroutine<HotAreaInfo?> { cont ->
                    RewardApi.fetchHotAreaInfo(object : ResultCallback<HotAreaInfo> {
                        override fun onResult(success: Boolean, data: HotAreaInfo?, message: String?, extra: String?) {
                            // A hot area with an empty list is treated like a failure, so no
                            // HotAreaListItem is added.
                            cont.resume(
                                if (success && data != null && data.getList().isNotEmpty()) data else null
                            )
                        }
                    })
                }
            } else null
            val hotAreaItem = if (hotAreaInfo != null) HotAreaListItem(hotAreaInfo) else null
            if (gameListResult != null) {
                val itemList = mutableListOf<ListItem>()
                // Starting from the caller's lastBeginTime means a page that continues the
                // previous page's date adds no repeated header. For example, if the last date is A
                // and the items are A, A, B, the result is Product, Product, DateHeader B,
                // Product.
                var lastTime = lastBeginTime
                if (classifyId == -1L) {
                    (bannerItem)?.also {
                        itemList.add(it)
                    }
                    (hotAreaItem)?.also {
                        itemList.add(it)
                    }
                    itemList.addAll(
                        gameListResult.getPageData().getList().map { ClassifyGameItem(it) }
                    )
                } else if (classifyId == 0L) {
                    itemList.addAll(
                        gameListResult.getPageData().getList().let { list ->
                            mutableListOf<ListItem>().apply {
                                list.forEach { ck ->
                                    if (ck.beginTimeStr != lastTime) {
                                        lastTime = ck.beginTimeStr
                                        add(
                                            DateHeaderItem(ck.beginTimeStr)
                                        )
                                    }
                                    add(ProductItem(ck))
                                }
                            }
                        }
                    )
                } else if (classifyId == -2L) {
                    // The header is added only on page 1, so appended pages do not repeat it.
                    if (page == 1) {
                        itemList.add(SectionHeaderItem())
                    }
                    itemList.addAll(
                        gameListResult.getPageData().getList().map { RecentGameItem(it) }
                    )
                } else {
                    itemList.addAll(
                        gameListResult.getPageData().getList().map { ProductItem(it) }
                    )
                }
                // With currentPage 2 of 5, hasMore is true and page becomes 3. With 5 of 5, page
                // keeps its value.
                val hasMore = gameListResult.getPageData().getCurrentPage() < gameListResult.getPageData().getTotalPage()
                if (hasMore) {
                    page = gameListResult.getPageData().getCurrentPage() + 1
                }
                randomSeed = gameListResult.getRandomSeed()
                outsideJumpGameListLiveData.value =
                    ListState(classifyId, isRefresh, itemList, hasMore)
            } else {
                // On failure, page and seed are left unchanged. A refresh yields an empty list
                // with hasMoreItems true and isFailed false, while a load-more yields hasMoreItems
                // false and isFailed true.
                outsideJumpGameListLiveData.value =
                    ListState(classifyId, isRefresh, mutableListOf(), isRefresh, !isRefresh)
            }
        }
    }

    companion object {
        /**
         * Callers passing the same owner receive the same instance, along with its page and seed
         * state.
         */
        fun get(viewModelStoreOwner: ViewModelStoreOwner): OutsideJumpGameListViewModel =
            ViewModelProvider(viewModelStoreOwner).get(OutsideJumpGameListViewModel::class.java)
    }
}
