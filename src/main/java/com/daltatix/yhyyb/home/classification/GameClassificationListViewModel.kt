/*
 * Loads a category's games one page at a time, first from the normal list (type 1) and then from
 * the more list (type 2), and posts each page as a ClassificationListState. The page counters, the
 * current request type and the random seed are kept in this view model between calls, and a
 * refresh resets them all. Each call suspends on the remote fetch through ProductInfoCallback. A
 * null result posts a failed state and leaves the counters unchanged, so the next load-more asks
 * for the same page again.
 */
package com.daltatix.yhyyb.home.classification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.app.RewardApi as GameRemoteApi
import com.app.HeaderItem
import com.app.ListItem
import com.app.GameItem
import com.daltatix.yhyyb.bean.GameV2CenterBean
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class GameClassificationListViewModel : ViewModel() {
    /**
     * These are the next pages to request for each list, and both start at 1.
     */
    private var pageList = 1
    private var pageMore = 1
    /**
     * Stays 1 while normal pages remain, and switches to 2 after the last normal page arrives.
     */
    private var requestType = 1
    private val pageSize = 10
    /**
     * Each response returns a seed, which is sent with the next request; a refresh clears it.
     */
    private var randomSeed = ""

    companion object {
        /**
         * Returns one instance per owner, so the fragment's requests and its observer share the
         * same counters.
         */
        fun from(
            viewModelStoreOwner: ViewModelStoreOwner
        ): GameClassificationListViewModel = ViewModelProvider(
            viewModelStoreOwner
        )[GameClassificationListViewModel::class.java]
    }

    val classificationListLiveData = MutableLiveData<ClassificationListState>()

    // 先按普通列表(requestType = 1)分页，取完后切换到更多列表(requestType = 2)继续分页
    fun queryProductInfoByCategory(categoryId: Int, isRefresh: Boolean) {
        viewModelScope.launch {
            if (isRefresh) {
                pageList = 1
                pageMore = 1
                requestType = 1
                randomSeed = ""
            }
            val page = if (requestType == 1) pageList else pageMore
            val type = requestType
            val centerBean = suspendCoroutine<GameV2CenterBean?> { cont ->
                GameRemoteApi.fetchGameCenter(
                    categoryId,
                    page,
                    pageSize,
                    type,
                    randomSeed,
                    ProductInfoCallback(cont)
                )
            } ?: run {
                // The failed state has isNormalFirst false, hasMore true and isFailed true.
                classificationListLiveData.value = ClassificationListState(categoryId, type, mutableListOf(), false, true, true)
                return@launch
            }
            val categoryPage = centerBean.productPage
            val list = mutableListOf<ListItem>()
            // A header goes only above the first page of the more list, and only when that page
            // has records.
            if (type == 2 && pageMore == 1 && categoryPage.records.isNotEmpty()) {
                list.add(HeaderItem())
            }
            for (bean in categoryPage.records) {
                list.add(GameItem(bean, type))
            }
            // Computed before pageList advances: the first response after a refresh gives true,
            // and pageList then becomes 2.
            val isNormalFirst = type == 1 && pageList == 1
            val hasMore = when (type) {
                1 -> {
                    if (categoryPage.current < categoryPage.pages) {
                        pageList = categoryPage.current + 1
                    } else {
                        requestType = 2
                    }
                    // The normal list always reports more, even on its last page, because
                    // load-more continues into the more list; for example, current 3 of pages 3
                    // sets requestType to 2, so the next call fetches more page 1.
                    true
                }

                else -> {
                    // For example, current 2 of pages 5 sets pageMore to 3, while current 5 of 5
                    // ends paging.
                    if (categoryPage.current < categoryPage.pages) {
                        pageMore = categoryPage.current + 1
                        true
                    } else {
                        false
                    }
                }
            }
            randomSeed = centerBean.randomSeed
            classificationListLiveData.value = ClassificationListState(
                categoryId, type, list, isNormalFirst, hasMore
            )
        }
    }

    data class ClassificationListState(
        val categoryId: Int,
        val type: Int,
        val list: MutableList<ListItem>,
        val isNormalFirst: Boolean,
        val hasMore: Boolean,
        val isFailed: Boolean = false
    ) {
        val isMoreType: Boolean
            get() = type == 2
    }
}
