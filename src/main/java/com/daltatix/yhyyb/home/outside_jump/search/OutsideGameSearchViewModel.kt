/*
 * Runs a paged game search by turning callback-based RewardApi requests into coroutine results and
 * publishing them through LiveData. refreshSearch and the keyword helpers reset page to 1 and
 * store currentKeyword before calling search, while continueSearch reuses both to fetch the next
 * page. A first-page search also adds the keyword to the UserSession history, republishes that
 * history, switches the page and raises the loading flag.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.GameSearchInfo
import com.app.UserSession
import com.app.ProductInfo
import com.app.RewardApi
import com.app.SettingsWrapper
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class OutsideGameSearchViewModel : ViewModel() {
    val gameSearchPageSwitchLiveData = MutableLiveData<Int>()
    val updateSearchKeywordInputLiveData = MutableLiveData<String>()
    val gameSearchHistoryLiveData = MutableLiveData<List<String>>()
    val gameSearchResultLiveData = MutableLiveData<SearchResult>()
    val gameSearchInfoLiveData = MutableLiveData<GameSearchInfo>()
    val gameSearchLoadingLiveData = MutableLiveData<Boolean>()

    data class SearchResult(
        val results: MutableList<ProductInfo>,
        val isFirstPageFlag: Boolean,
        val isMore: Boolean
    )

    /**
     * Next page to request. refreshSearch resets it to 1, and only a successful search that
     * reports more pages moves it forward.
     */
    private var page = 1
    private val pageSize = 10
    private var currentKeyword = ""

    fun continueSearch() {
        search(currentKeyword)
    }

    /**
     * Shows the keyword in the input and starts over from page 1; historySearch and hotSearch do
     * exactly the same.
     */
    fun defaultSearch(keyword: String) {
        updateSearchKeywordInputLiveData.setValue(keyword)
        refreshSearch(keyword)
    }

    fun deleteAllHistory() {
        UserSession.instance.clearOutsideGameSearchHistory()
        refreshHistory()
    }

    fun deleteHistory(keyword: String) {
        UserSession.instance.removeOutsideGameSearchHistory(keyword)
        refreshHistory()
    }

    fun pageSwitch(type: Int) {
        gameSearchPageSwitchLiveData.setValue(type)
    }

    fun refreshHistory() {
        val list = UserSession.instance.outsideGameSearchHistory
        gameSearchHistoryLiveData.setValue(list)
    }

    fun refreshSearch(keyword: String) {
        this.page = 1
        currentKeyword = keyword
        search(keyword)
    }

    fun historySearch(keyword: String) {
        updateSearchKeywordInputLiveData.setValue(keyword)
        refreshSearch(keyword)
    }

    fun hotSearch(keyword: String) {
        updateSearchKeywordInputLiveData.setValue(keyword)
        refreshSearch(keyword)
    }

    fun requestSearchInfo() {
        viewModelScope.launch {
            // Suspends until the callback resumes with the info, or with null on failure; null
            // leaves the LiveData unchanged.
            val info = suspendCoroutine<GameSearchInfo?> { continuation ->
                RewardApi.requestGameSearchInfo(RequestSearchInfoCallback(continuation))
            }
            info?.let { gameSearchInfoLiveData.setValue(it) }
        }
    }

    private fun search(keyword: String) {
        viewModelScope.launch {
            if (page == 1) {
                UserSession.instance.addOutsideGameSearchHistory(keyword)
                refreshHistory()
                pageSwitch(2)
                gameSearchLoadingLiveData.setValue(true)
            }

            val wrapper = suspendCoroutine<SettingsWrapper?> { continuation ->
                RewardApi.searchGames(page, pageSize, keyword, SearchCallback(continuation))
            }
            // Drops a response whose keyword was replaced by a newer refreshSearch while this
            // request was pending.
            if (keyword != currentKeyword) return@launch

            if (wrapper != null) {
                val pageData = wrapper.settings
                val dataList = ArrayList<ProductInfo>()
                dataList.addAll(pageData.list)
                val isFirst = page == 1
                var hasMore = false
                // With page 2 of pageCount 3, page becomes 3 and hasMore is true; with page 3 of
                // 3, page stays put and hasMore is false.
                if (pageData.page < pageData.pageCount) {
                    page = pageData.page + 1
                    hasMore = true
                }
                val searchResult = SearchResult(dataList, isFirst, hasMore)
                gameSearchResultLiveData.setValue(searchResult)
            } else {
                // On failure page is not advanced and isMore is true, so continueSearch asks for
                // the same page again.
                gameSearchResultLiveData.setValue(SearchResult(ArrayList(), page == 1, true))
            }
        }
    }
}
