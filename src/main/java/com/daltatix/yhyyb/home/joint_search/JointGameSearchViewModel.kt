/*
 * Keeps the current keyword and the next page number, and publishes search state through LiveData
 * for the screens to observe. search resets paging, records the keyword in UserSession's history
 * and fetches page 1. continueSearch fetches the stored page for the stored keyword. Each history
 * edit goes through UserSession and then republishes the list. The two info requests publish only
 * successful, non-null replies.
 */
package com.daltatix.yhyyb.home.joint_search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.app.GameItem
import com.app.GameSearchInfo
import com.app.RewardApi
import com.app.UserSession
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean

/**
 * The joint search (games and CPL contents together): the keyword's result pages, the search history, the
 * recommended games and the hot CPL contents shown before a search and when it finds nothing.
 */
class JointGameSearchViewModel : ViewModel() {

    /** A page of results (GameItem type 5 a game, 6 a content), whether it starts the list, and whether more follow. */
    class SearchResult(val gameList: MutableList<GameItem>, val isRefresh: Boolean, val hasMore: Boolean)

    /**
     * The next page to fetch. It advances only after a reply reports more pages to come.
     */
    private var page = 1
    private var keyword = ""

    /**
     * Set on every search, including repeats of the same keyword.
     */
    val keywordLiveData = MutableLiveData<String>()
    val gameSearchHistoryLiveData = MutableLiveData<List<String>>()
    val gameSearchResultLiveData = MutableLiveData<SearchResult>()
    val gameSearchLoadingLiveData = MutableLiveData<Boolean>()
    val gameSearchInfoLiveData = MutableLiveData<GameV2SearchInfoBean>()
    val outsideGameSearchInfoLiveData = MutableLiveData<GameSearchInfo>()

    fun search(keyword: String) {
        this.keyword = keyword
        page = 1
        keywordLiveData.value = keyword
        UserSession.instance().addGameSearchHistory(keyword)
        refreshHistory()
        gameSearchLoadingLiveData.value = true
        continueSearch()
    }

    fun historySearch(keyword: String) = search(keyword)

    fun continueSearch() {
        // Captures the page and keyword, so the reply is judged against the values at request
        // time.
        val requested = page
        val requestedKeyword = keyword
        RewardApi.fetchSearchResultPage(0, requested, requestedKeyword) { success, result, _, _ ->
            if (requestedKeyword != keyword) return@fetchSearchResultPage
            // For example, current 2 of 3 pages gives hasMore true and a next page of 3. A failed
            // or null reply gives an empty list with hasMore false.
            val hasMore = success && result != null && result.current < result.pages
            if (hasMore) page = requested + 1
            // isRefresh is true only for page 1, telling observers to replace the list rather than
            // append to it.
            gameSearchResultLiveData.value =
                SearchResult(result?.records?.toMutableList() ?: mutableListOf(), requested == 1, hasMore)
        }
    }

    fun refreshHistory() {
        gameSearchHistoryLiveData.value = UserSession.instance().gameSearchHistory
    }

    fun deleteHistory(keyword: String) {
        UserSession.instance().removeGameSearchHistory(keyword)
        refreshHistory()
    }

    fun deleteAllHistory() {
        UserSession.instance().clearGameSearchHistory()
        refreshHistory()
    }

    fun requestSearchInfo() {
        RewardApi.fetchSearchInfo { success, info, _, _ -> if (success && info != null) gameSearchInfoLiveData.value = info }
    }

    fun requestOutsideSearchInfo() {
        RewardApi.requestGameSearchInfo { success, info, _, _ ->
            if (success && info != null) outsideGameSearchInfoLiveData.value = info
        }
    }
}
