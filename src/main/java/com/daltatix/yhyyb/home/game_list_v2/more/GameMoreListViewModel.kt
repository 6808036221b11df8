/*
 * Loads a paged game list in two phases and publishes each loaded page through LiveData. The first
 * phase pages through games filtered by the category's type; once its last page has arrived, later
 * calls switch to a second feed that pages with a seed returned by the server. Each call bridges a
 * callback request into a coroutine, turns the records into list items, advances the paging
 * counters and emits a state saying whether this is the first page and whether more can be loaded.
 * A refresh resets every counter, so the first phase starts over.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.app.AppLogger2
import com.app.GameItem
import com.app.HeaderItem
import com.app.ListItem
import com.app.LoginCallback as ResultCallback
import com.app.RewardApi
import com.app.StringDecoder
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.bean.GameV2CenterBean
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GameMoreListViewModel : ViewModel() {

    companion object {
        /**
         * Returns the instance scoped to the given owner, so callers sharing an owner share one
         * paging state.
         */
        fun obtain(storeOwner: ViewModelStoreOwner): GameMoreListViewModel {
            return ViewModelProvider(storeOwner)[GameMoreListViewModel::class.java]
        }
    }

    /**
     * itemList holds only the items of the page just loaded, not the whole list, so observers must
     * replace or append themselves depending on firstPage.
     */
    data class GameListState(
        val itemList: MutableList<ListItem>,
        val firstPage: Boolean,
        val hasMore: Boolean
    )

    /**
     * page counts first-phase pages and pageMore counts second-phase pages; both are set from the
     * server's current page plus one after a successful load.
     */
    private var page = 1
    private var pageMore: Int = 1
    private var requestType = 1 // 1: 按分类分页加载 2: 分类加载完后按 randomSeed 继续加载
    private val pageSize: Int = 10
    /**
     * Replaced by the seed from each second-phase response and sent with the next second-phase
     * request.
     */
    private var randomSeed: String = ""
    val gameListLiveData = MutableLiveData<GameListState>()

    fun requestGameList(
        categoryBean: GameV2CategoryBean,
        isRefresh: Boolean
    ) {
        viewModelScope.launch {
            AppLogger2.log(
                StringDecoder.decode(""),
                StringDecoder.decode("") + categoryBean.name + StringDecoder.decode("") + page + StringDecoder.decode("") + pageSize + StringDecoder.decode("") + isRefresh
            )

            if (isRefresh) {
                page = 1
                pageMore = 1
                requestType = 1
                randomSeed = ""
            }

            // Suspends until the callback runs; every branch resumes exactly once, with the data
            // or with null on failure.
            val gameV2CenterBean = suspendCoroutine<GameV2CenterBean?> { continuation ->
                if (requestType == 2) {
                    RewardApi.fetchGameCenterOptions(
                        pageMore, pageSize, randomSeed, false,
                        object : ResultCallback<GameV2CenterBean> {
                            override fun onResult(success: Boolean, data: GameV2CenterBean?, errorCode: String?, errorMessage: String?) {
                                if (!success) {
                                    AppLogger2.log(
                                        StringDecoder.decode(""),
                                        StringDecoder.decode("") + errorMessage + StringDecoder.decode("") + categoryBean.name + StringDecoder.decode("") + pageMore + StringDecoder.decode("") + pageSize + StringDecoder.decode("") + isRefresh
                                    )
                                    continuation.resume(null)
                                    return
                                }
                                continuation.resume(data)
                            }
                        }
                    )
                } else {
                    RewardApi.fetchGameCenterFiltered(
                        page, pageSize, categoryBean.type, 0,
                        object : ResultCallback<GameV2CenterBean> {
                            override fun onResult(success: Boolean, data: GameV2CenterBean?, errorCode: String?, errorMessage: String?) {
                                if (!success) {
                                    AppLogger2.log(
                                        StringDecoder.decode(""),
                                        StringDecoder.decode("") + errorMessage + StringDecoder.decode("") + categoryBean.name + StringDecoder.decode("") + page + StringDecoder.decode("") + pageSize + StringDecoder.decode("") + isRefresh
                                    )
                                    continuation.resume(null)
                                    return
                                }
                                continuation.resume(data)
                            }
                        }
                    )
                }
            }


            if (gameV2CenterBean != null) {
                val productPage = gameV2CenterBean.productPage
                val items = mutableListOf<ListItem>()
                // The header is added only on the first second-phase page that has records,
                // marking where the second feed begins.
                if (requestType == 2 && pageMore == 1 && productPage.records.isNotEmpty()) {
                    items.add(HeaderItem())
                }

                productPage.records.forEach { value ->
                    items.add(GameItem(value, requestType))
                }

                // Read before page is advanced, so only the response to page 1 of the first phase
                // is flagged as first.
                val isFirstPage = requestType == 1 && page == 1
                val hasMore: Boolean
                if (requestType == 1) {
                    // For example, with pages 3 and current 2, the next request asks for page 3;
                    // when current reaches 3, the mode switches instead.
                    if (gameV2CenterBean.productPage.current < gameV2CenterBean.productPage.pages) {
                        hasMore = true
                        page = gameV2CenterBean.productPage.current + 1
                    } else {
                        // hasMore stays true so the caller asks again, and that call loads
                        // second-phase page 1.
                        hasMore = true
                        requestType = 2
                    }
                } else {
                    // The second phase has no page count, so an empty page is the only end signal.
                    hasMore = gameV2CenterBean.productPage.records.isNotEmpty()
                    pageMore = gameV2CenterBean.productPage.current + 1
                    randomSeed = gameV2CenterBean.randomSeed
                }
                gameListLiveData.value = GameListState(items, isFirstPage, hasMore)
            } else if (requestType == 2 && pageMore == 1) {
                // Emitted only when the first second-phase request fails, which ends loading;
                // other failures emit nothing and leave the counters unchanged, so a repeated call
                // requests the same page.
                gameListLiveData.value = GameListState(mutableListOf(), false, false)
            }
        }
    }
}
