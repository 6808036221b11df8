/*
 * Loads a remote game list one page at a time and publishes each page through LiveData as a flat
 * list of date header items and product items. The page counter persists between calls: a refresh
 * resets it to 1, and a successful response that reports more pages moves it forward. The caller
 * passes in the last begin time already on screen, so a header is not repeated across a page
 * boundary.
 */
package com.daltatix.yhyyb.home.outside_jump

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.DateItem
import com.app.ProductItem
import com.app.RewardApi as GameRemoteApi
import com.app.ListItem
import com.app.LoginCallback
import com.app.Settings2
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class OutsideJumpGameActiveNewMoreVM : ViewModel() {
    /**
     * Next page to request. It only advances when a response reports more pages, so a failed call
     * or a call for the last page asks for the same page again next time.
     */
    private var page = 1
    private val pageSize = 10
    val outsideJumpGameListLiveData = MutableLiveData<GameListState>()
    data class GameListState(val isFirst: Boolean, val list: List<ListItem>, val hasMore: Boolean)

    // 请求数据方法
    fun requestList(isRefresh: Boolean, lastBeginTime: String) {
        viewModelScope.launch {
            if (isRefresh) {
                page = 1
            }
            // Wraps the callback API as a suspending call. A failure, or success with null data,
            // resumes with null, which sends the code into the empty-state branch below.
            val pageResult = suspendCoroutine<Settings2?> { continuation ->
                GameRemoteApi.fetchGameList(page, pageSize, object : LoginCallback<Any?> {
                    override fun onResult(success: Boolean, data: Any?, msg: String?, code: String?) {
                        handleResult(success, data as Settings2?, msg, code)
                    }

                    private fun handleResult(success: Boolean, result: Settings2?, msg: String?, code: String?) {
                        if (success && result != null) {
                            continuation.resume(result)
                        } else {
                            continuation.resume(null)
                        }
                    }
                })
            }
            if (pageResult != null) {
                val list = mutableListOf<ListItem>()
                val beginTimeList = mutableListOf<ListItem>()
                // 遍历 games 列表
                var beginTime = lastBeginTime
                for (game in pageResult.list) {
                    //这一步是添加 header item
                    if (game.beginTimeStr != beginTime) {
                        beginTime = game.beginTimeStr
                        beginTimeList.add(DateItem(game.beginTimeStr))
                    }
                    beginTimeList.add(ProductItem(game))
                }
                list.addAll(beginTimeList)
                // For example, page 2 of 3 gives hasMore true, and the next request asks for page
                // 3. Page 3 of 3 gives false and leaves the counter unchanged.
                val hasMore = if (pageResult.page < pageResult.pageCount) {
                    page = pageResult.page + 1
                    true
                } else {
                    false
                }
                outsideJumpGameListLiveData.value = GameListState(isRefresh, list, hasMore)
            } else {
                // On failure the list is empty and hasMore copies isRefresh. A failed refresh
                // therefore still reports more data, while a failed load-more reports none.
                outsideJumpGameListLiveData.value = GameListState(isRefresh, mutableListOf(), isRefresh)
            }
        }
    }
}
