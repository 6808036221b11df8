/*
 * Loads the game category tabs from RewardApi and publishes them through categoryLiveData.
 * requestCategory wraps the callback API in suspendCoroutine inside viewModelScope, so the result
 * comes back to the coroutine and is posted as a new list.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.AppLogger2
import com.app.LoginCallback as ResultCallback
import com.app.RewardApi
import com.app.StringDecoder
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.bean.GameV2CategoryResBean
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GameListMoreVM : ViewModel() {

    val categoryLiveData = MutableLiveData<List<GameV2CategoryBean>>()

    fun requestCategory() {
        viewModelScope.launch {
            val res = suspendCoroutine<List<GameV2CategoryBean>> {
                RewardApi.fetchCategories(object : ResultCallback<GameV2CategoryResBean> {
                    override fun onResult(
                        success: Boolean,
                        bean: GameV2CategoryResBean?,
                        code: String?,
                        msg: String?
                    ) {
                        // A failure is logged with its message and resumes with an empty list, so
                        // observers get an empty list instead of nothing.
                        if (!success) {
                            AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + msg)
                            it.resume(listOf())
                        } else {
                            it.resume(bean?.tabList ?: listOf())
                        }
                    }
                })
            }
            // Copying into a new ArrayList gives observers their own list, separate from the one
            // in the response.
            categoryLiveData.value = ArrayList(res)
        }
    }

}
