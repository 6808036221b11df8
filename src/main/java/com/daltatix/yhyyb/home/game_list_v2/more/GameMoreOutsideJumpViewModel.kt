/*
 * Loads the game-center list a page at a time, one game's detail, and the withdrawal amount,
 * publishing each to its own LiveData. Each public call launches in viewModelScope, awaits a
 * callback request wrapped as a suspend call, then sets the value. The page counter is the only
 * state shared between calls.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.app.RewardApi as GameRemoteApi
import com.app.Logger3
import com.app.LoginCallback as ResultCallback
import com.app.StringDecoder
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ViewModel.GameWrapper
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GameMoreOutsideJumpViewModel : ViewModel() {

    /**
     * Set only after a successful list load, so a failed request leaves the previous value in
     * place.
     */
    val goodGameQuickBuckLiveData: MutableLiveData<CenterPageState> = MutableLiveData()
    /**
     * Holds either the wrapped game or a failure carrying the server message, so observers must
     * handle both.
     */
    val goodGameQuickBuckDetailLiveData: MutableLiveData<Result<DetailState>> = MutableLiveData()
    val goodGameQuickBuckAmountLiveData: MutableLiveData<Float> = MutableLiveData()

    //获取游戏中心子分页
    private var page = 1
    private val pageSize = 10
    /**
     * Passing true restarts from page 1, while false continues from the page after the last one
     * loaded.
     */
    fun refreshGoodGameQuickBuckArea(isRefresh: Boolean) {
        viewModelScope.launch {
            if (isRefresh) page = 1
            fetchCenterPage(page, pageSize, 0)?.let { centerBean ->
                val hasMore = if (centerBean.productPage.current < centerBean.productPage.pages) {
                    page = centerBean.productPage.current + 1
                    true
                } else false
                goodGameQuickBuckLiveData.value = CenterPageState(centerBean, hasMore)
            }
        }
    }

    //获取游戏详情
    fun requestGoodGameQuickDetail(prdId: String, shouldDownloadDirectly: Boolean = false) {
        viewModelScope.launch { goodGameQuickBuckDetailLiveData.value = fetchGoodDetail(prdId, shouldDownloadDirectly) }
    }

    //获取游戏中心的提现金额
    fun refreshGoodGameQuickBuckArea() {
        viewModelScope.launch {
            fetchCenterPage(0, 0, 1)?.let { centerBean ->
                goodGameQuickBuckAmountLiveData.value = centerBean.withdrawCardAmount
            }
        }
    }

    /**
     * The callback must fire once, because resuming twice throws. A failure is logged and yields
     * null, and a success without a bean also yields null.
     */
    private suspend fun fetchCenterPage(page: Int, pageSize: Int, mode: Int): GameV2CenterBean? =
        suspendCoroutine { continuation ->
            GameRemoteApi.fetchGameCenterPaged(page, pageSize, mode, object : ResultCallback<GameV2CenterBean> {
                override fun onResult(success: Boolean, bean: GameV2CenterBean?, code: String?, message: String?) {
                    if (!success) {
                        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + message)
                        continuation.resume(null)
                        return
                    }
                    continuation.resume(bean)
                }
            })
        }

    /**
     * A result counts as success only when the flag is set and a bean arrived.
     */
    private suspend fun fetchGoodDetail(prdId: String, shouldDownloadDirectly: Boolean): Result<DetailState> =
        suspendCoroutine { continuation ->
            GameRemoteApi.fetchGameDetail(prdId, object : ResultCallback<GameV2Bean> {
                override fun onResult(success: Boolean, bean: GameV2Bean?, code: String?, message: String?) {
                    continuation.resume(
                        if (success && bean != null) Result.success(
                            DetailState(
                                GameWrapper(bean, shouldDownloadDirectly)
                            )
                        ) else Result.failure(Exception(message ?: ""))
                    )
                }
            })
        }

    companion object {
        /**
         * ViewModelProvider returns the same instance for the same owner, so screens sharing an
         * owner share the LiveData and the page counter.
         */
        fun of(owner: ViewModelStoreOwner): GameMoreOutsideJumpViewModel =
            ViewModelProvider(owner).get(GameMoreOutsideJumpViewModel::class.java)

        fun get(owner: ViewModelStoreOwner): GameMoreOutsideJumpViewModel = of(owner)
    }

    data class DetailState(val detail: GameWrapper)
    data class CenterPageState(val centerBean: GameV2CenterBean, val hasMore: Boolean)
}
