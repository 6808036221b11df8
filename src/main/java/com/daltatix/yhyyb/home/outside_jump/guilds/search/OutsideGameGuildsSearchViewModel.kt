/*
 * Backs a guild search screen with search history kept in UserSession, keyword search results and
 * a paged list of recommended guilds, all published through LiveData fields the UI observes. A
 * keyword search stores the keyword, saves and reloads history, switches the page to 2 and raises
 * the loading flag. It then suspends until RewardApi answers through SearchResultCallback.
 * Recommendation loading suspends the same way through GuildRecommendCallback and keeps its own
 * page counter between calls.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.GameSearchResult
import com.app.Guild
import com.app.GuildRecommendResponse
import com.app.GuildSearchResponse
import com.app.RewardApi
import com.app.UserSession
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class OutsideGameGuildsSearchViewModel : ViewModel() {

    private var currentKeyword: String = ""
    /**
     * Page number for the next recommendation request. It starts at 1 and moves forward only when
     * a response reports more pages.
     */
    private var guildsRecommendPage: Int = 1
    private val guildsRecommendPageSize: Int = 10

    private fun search(key: String) {
        viewModelScope.launch {
            UserSession.instance.addGuildSearchHistory(key)
            refreshHistory()
            pageSwitch(2)
            gameSearchLoadingLiveData.value = true
            val searchResponse = suspendCoroutine<GuildSearchResponse?> { continuation ->
                val callback = SearchResultCallback(continuation)
                RewardApi.searchGuilds(key, callback)
            }
            // A failed request or missing data publishes an empty list instead of leaving earlier
            // results visible.
            gameSearchResultLiveData.value = searchResponse?.data ?: emptyList()
        }
    }

    fun deleteAllHistory() {
        UserSession.instance.clearGuildSearchHistory()
        refreshHistory()
    }

    fun deleteHistory(key: String) {
        UserSession.instance.removeGuildSearchHistory(key)
        refreshHistory()
    }

    fun guildsRecommendList() {
        viewModelScope.launch {
            val result = suspendCoroutine<GuildRecommendResponse?> { continuation ->
                val callback = GuildRecommendCallback(continuation)
                RewardApi.fetchGuildsRecommend(guildsRecommendPage, guildsRecommendPageSize, callback)
            }
            val safeData: GuildsRecommendPage
            if (result != null) {
                val paginationData = result.data
                val guilds = paginationData.items.map { GuildSelection(it) }.toMutableList()
                var hasMore = false
                // Example: currentPage 2 of totalPage 3 sets the next request to page 3 with
                // hasMore true. Page 3 of 3 leaves the counter as it is, with hasMore false.
                if (paginationData.currentPage < paginationData.totalPage) {
                    guildsRecommendPage = paginationData.currentPage + 1
                    hasMore = true
                }
                safeData = GuildsRecommendPage(guilds, hasMore)
            } else {
                // On failure an empty page marked as having more is published and the counter is
                // untouched, so the next call asks for the same page.
                safeData = GuildsRecommendPage(mutableListOf(), true)
            }
            guildRecommendListLiveData.value = safeData
        }
    }

    fun historySearch(key: String) {
        // Fills the search box with the chosen history entry before running the search.
        updateSearchKeywordInputLiveData.value = key
        refreshSearch(key)
    }

    fun pageSwitch(type: Int) {
        gameSearchPageSwitchLiveData.value = type
    }

    fun refreshHistory() {
        gameSearchHistoryLiveData.value = UserSession.instance.getGuildSearchHistory()
    }

    fun refreshSearch(key: String) {
        currentKeyword = key
        search(key)
    }

    val gameSearchPageSwitchLiveData = MutableLiveData<Int>()

    val updateSearchKeywordInputLiveData = MutableLiveData<String>()

    val gameSearchHistoryLiveData = MutableLiveData<List<String>>()

    val gameSearchResultLiveData = MutableLiveData<List<GameSearchResult>>()

    val gameSearchLoadingLiveData = MutableLiveData<Boolean>()

    val guildRecommendListLiveData = MutableLiveData<GuildsRecommendPage>()

    data class GuildSelection(val guild: Guild, var isSelected: Boolean = false)

    data class GuildsRecommendPage(val guilds: MutableList<GuildSelection>, val hasMore: Boolean)
}
