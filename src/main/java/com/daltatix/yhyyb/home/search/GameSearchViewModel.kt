/*
 * Runs keyword game searches page by page through RewardApi and publishes results, search history
 * and search-screen info as LiveData for the fragments of one activity. refreshSearch resets
 * paging and stores the keyword and type, then search fetches one page. continueSearch repeats the
 * stored keyword and type to fetch the next page. page, currentKeyword and currentSearchType are
 * mutable state shared by these calls, and currentKeyword also lets a late response for an older
 * keyword be dropped. History changes go through UserSession and are re-read by refreshHistory.
 */
package com.daltatix.yhyyb.home.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.GameListItem
import com.app.ListItem
import com.app.Logger2
import com.app.LoginCallback as ResultCallback
import com.app.RewardApi
import com.app.StringDecoder
import com.app.UserSession
import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class GameSearchViewModel : ViewModel() {
    /**
     * Next page to request, starting at 1; search advances it only after a response that reports
     * more pages remain.
     */
    private var page = 1
    private val pageSize = 10
    private var currentKeyword = ""
    private var currentSearchType = ""

    val gameSearchPageSwitchLiveData = MutableLiveData<Int>()
    val updateSearchKeywordInputLiveData = MutableLiveData<String>()
    val gameSearchHistoryLiveData = MutableLiveData<List<String>>()
    val gameSearchResultLiveData = MutableLiveData<SearchResult>()
    val gameSearchInfoLiveData = MutableLiveData<GameV2SearchInfoBean>()
    val gameSearchLoadingLiveData = MutableLiveData<Boolean>()

    private fun search(keyword: String, searchType: String) {
        viewModelScope.launch {
            // A new search: store the keyword and show the loading state
            if (page == 1) {
                UserSession.instance().addGameSearchHistory(keyword)
                refreshHistory()
                pageSwitch(2)
                gameSearchLoadingLiveData.value = true
            }
            // Bridges the callback API into the coroutine: the callback resumes it with the bean
            // on success, or with null when the request fails or returns no data.
            val bean = suspendCoroutine<GameV2CenterBean?> { cont ->
                RewardApi.fetchGameCenterByKey(page, pageSize, keyword, object : ResultCallback<GameV2CenterBean> {
                    override fun onResult(
                        success: Boolean, data: GameV2CenterBean?, msg: String?, code: String?
                    ) {
                        cont.resume(if (success && data != null) data else null)
                    }
                })
            }
            // Drops a response whose keyword is no longer current, for example a page of an
            // earlier search that arrives after refreshSearch stored a new keyword. Only the
            // keyword is compared, not the type.
            if (keyword != currentKeyword) return@launch
            if (bean != null) {
                val productPage = bean.productPage
                val items = mutableListOf<ListItem>()
                productPage.records.forEachIndexed { _, game ->
                    items.add(GameListItem(game))
                }
                val firstPage = page == 1
                // Example: current 2 of 3 pages gives hasMore, and page becomes 3; current 3 of 3
                // leaves page unchanged and ends paging.
                val hasMore = productPage.current < productPage.pages
                if (hasMore) {
                    page = productPage.current + 1
                }
                // The log event, which carries the total hit count, is sent only for the first
                // page of a search.
                if (firstPage) {
                    Logger2.newEvent(StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), keyword)
                        .putString(StringDecoder.decode(""), searchType)
                        .putInt(StringDecoder.decode(""), bean.productPage.total)
                        .send()
                }
                gameSearchResultLiveData.value = SearchResult(items, firstPage, hasMore)
            } else {
                // A failed request posts an empty list with hasMore true, so load-more stays
                // active and the same page can be requested again; on page 1 the fragment shows
                // its empty view.
                gameSearchResultLiveData.value = SearchResult(ArrayList(), page == 1, true)
            }
        }
    }

    internal data class SearchResult(val items: MutableList<ListItem>, val firstPage: Boolean, val hasMore: Boolean)

    fun continueSearch() {
        search(currentKeyword, currentSearchType)
    }

    fun deleteAllHistory() {
        UserSession.instance().clearGameSearchHistory()
        refreshHistory()
    }

    fun deleteHistory(keyword: String) {
        UserSession.instance().removeGameSearchHistory(keyword)
        refreshHistory()
    }

    /**
     * History and hot searches first put the keyword into the input field, then start a fresh
     * search with their own type tag.
     */
    fun historySearch(keyword: String) {
        updateSearchKeywordInputLiveData.value = keyword
        refreshSearch(keyword, StringDecoder.decode(""))
    }

    fun hotSearch(keyword: String) {
        updateSearchKeywordInputLiveData.value = keyword
        refreshSearch(keyword, StringDecoder.decode(""))
    }

    fun pageSwitch(type: Int) {
        gameSearchPageSwitchLiveData.value = type
    }

    fun refreshHistory() {
        val history = UserSession.instance().gameSearchHistory
        gameSearchHistoryLiveData.value = history
    }

    fun refreshSearch(keyword: String, searchType: String) {
        // Resetting page to 1 before calling search makes it record the keyword in history and
        // show the loading state.
        page = 1
        currentKeyword = keyword
        currentSearchType = searchType
        search(keyword, searchType)
    }

    fun requestSearchInfo() {
        viewModelScope.launch {
            val bean = suspendCoroutine<GameV2SearchInfoBean?> { cont ->
                RewardApi.fetchSearchInfo(object : ResultCallback<GameV2SearchInfoBean> {
                    override fun onResult(
                        success: Boolean, data: GameV2SearchInfoBean?, msg: String?, code: String?
                    ) {
                        cont.resume(if (success && data != null) data else null)
                    }
                })
            }
            // On failure nothing is posted, so observers keep any earlier info.
            if (bean != null) {
                gameSearchInfoLiveData.value = bean
            }
        }
    }
}
