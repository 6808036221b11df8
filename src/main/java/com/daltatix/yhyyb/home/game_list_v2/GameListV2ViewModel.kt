package com.daltatix.yhyyb.home.game_list_v2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.app.LoginCallback
import com.app.RewardApi
import com.daltatix.yhyyb.bean.GameV2Bean

/**
 * The home game list's data. So far: the CPL app detail that the list and the more-games pages open.
 */
class GameListV2ViewModel : ViewModel() {

    /** A CPL app's details, and whether its download starts as soon as the detail dialog opens. */
    class GameWrapper(private val game: GameV2Bean, private val autoDownload: Boolean) {
        fun gameInfo(): GameV2Bean = game
        fun isAutoDownload(): Boolean = autoDownload
    }

    val goodGameQuickBuckDetailLiveData = MutableLiveData<Result<GameWrapper>>()

    fun requestGameDetail(prdId: String, shouldDownloadDirectly: Boolean) {
        RewardApi.fetchGameDetail(prdId, LoginCallback<GameV2Bean> { success, bean, message, _ ->
            goodGameQuickBuckDetailLiveData.value =
                if (success && bean != null) Result.success(GameWrapper(bean, shouldDownloadDirectly))
                else Result.failure(Exception(message ?: ""))
        })
    }
}
