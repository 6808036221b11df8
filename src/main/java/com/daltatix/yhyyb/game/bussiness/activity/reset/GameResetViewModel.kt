/*
 * Loads a paged list of reset records and publishes each result as one ResetListState through
 * gameResetListLiveData. queryGameReset runs in viewModelScope and wraps the callback-based
 * ApiClient2.fetchList in a suspending call. It then maps the records into items with selection
 * off. The page field carries state between calls: a refresh sets it to 1, and a successful
 * response with more pages advances it, so the next call fetches the following page.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.ApiClient2
import com.app.LayoutSpec
import com.app.ProductInfo2
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GameResetViewModel : ViewModel() {

    val gameResetListLiveData: MutableLiveData<ResetListState> = MutableLiveData()

    /**
     * The page number the next request will ask for.
     */
    var page = 1
    val size = 10

    fun queryGameReset(isRefresh: Boolean) {
        viewModelScope.launch {
            if (isRefresh) {
                page = 1
            }
            // Resumes with the data only on success with a non-null body; every failure becomes
            // null, and message and detail are dropped.
            val dn = suspendCoroutine<LayoutSpec?> { continuation ->
                ApiClient2.fetchList(page, size, object : ApiClient2.ApiCallback<LayoutSpec> {
                    override fun onResult(success: Boolean, data: LayoutSpec?, message: String?, detail: String?) {
                        if (success && data != null) {
                            continuation.resume(data)
                        } else {
                            continuation.resume(null)
                        }
                    }
                })
            }

            // On failure page is left unchanged, so a retry asks for the same page; isHasMore
            // stays true and isFailed is set.
            if (dn == null) {
                gameResetListLiveData.value = ResetListState(
                    isRefresh,
                    mutableListOf(),
                    0,
                    0,
                    true,
                    true
                )
            } else {
                // For example, currentPage 2 of 3 gives hasMore and page 3; currentPage 3 of 3
                // leaves page unchanged.
                val hasMore = dn.page.currentPage < dn.page.totalPages
                if (hasMore) {
                    page = dn.page.currentPage + 1
                }
                gameResetListLiveData.value = ResetListState(
                    isRefresh,
                    dn.page.records.map { ResetItem(it, false) },
                    dn.resetCount,
                    dn.resetCountPerWeek,
                    hasMore
                )
            }
        }
    }

    /**
     * isRefreshing echoes the isRefresh argument of the call that produced this state.
     */
    data class ResetListState(
        val isRefreshing: Boolean,
        val itemList: List<ResetItem>,
        val count: Int,
        val countPerWeek: Int,
        val isHasMore: Boolean,
        val isFailed: Boolean = false
    )

    data class ResetItem(
        val item: ProductInfo2,
        var isSelected: Boolean
    )
}
