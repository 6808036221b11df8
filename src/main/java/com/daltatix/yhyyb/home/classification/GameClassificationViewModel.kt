/*
 * Loads the game categories through RewardApi inside viewModelScope, suspending until the callback
 * answers, then marks which entry starts selected and publishes the items on
 * classificationLiveData.
 */
package com.daltatix.yhyyb.home.classification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.GameClassificationItem
import com.app.RewardApi
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class GameClassificationViewModel : ViewModel() {

    val classificationLiveData = MutableLiveData<List<GameClassificationItem>>()

    fun requestCategoryList(defaultId: Int) {
        viewModelScope.launch {
            // The coroutine waits here until RequestCategoryCallback resumes it; a failed request
            // resumes with an empty list, so observers then receive an empty list.
            val categoryList = suspendCoroutine<List<GameV2ClassificationBean>> {
                RewardApi.fetchClassification(RequestCategoryCallback(it))
            }
            // With no default id the first category is selected, otherwise the one whose id matches
            val gameListItems = categoryList.mapIndexed { index, gameV2ClassificationBean ->
                GameClassificationItem(
                    gameV2ClassificationBean,
                    if (defaultId == -1) index == 0 else gameV2ClassificationBean.id == defaultId
                )
            }
            // Assigning value directly needs the main thread, which viewModelScope's default
            // dispatcher provides.
            classificationLiveData.value = gameListItems
        }
    }

}
