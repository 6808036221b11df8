/*
 * Loads the BindRequest list for the screen and sends like or cancel requests. fetchTiktokList
 * turns RewardApi.fetchTk's callback into a suspending call inside viewModelScope and publishes
 * the result to tiktokListLiveData. A failed call or a null result is published as an empty list.
 * tiktokLikeOrCancel only submits and logs, and leaves the LiveData untouched.
 */
package com.daltatix.yhyyb.home.tiktok

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.AppLogger2
import com.app.BindRequest
import com.app.LoginCallback as ResultCallback
import com.app.RewardApi
import com.app.StringDecoder
import com.app.TkResult
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

class TiktokViewModel : ViewModel() {

    val tiktokListLiveData = MutableLiveData<List<BindRequest>>()

    fun fetchTiktokList() {
        viewModelScope.launch {
            // The callback must resume exactly once: a second resume throws IllegalStateException,
            // and if it never fires this coroutine stays suspended and the LiveData is not
            // updated.
            val tiktokList = suspendCoroutine<List<BindRequest>> {
                RewardApi.fetchTk(ResultCallback<TkResult> { success, tkResult, _, _ ->
                    if (success && tkResult != null) {
                        it.resume(tkResult.items)
                    } else {
                        it.resume(emptyList())
                    }
                })
            }

            // viewModelScope runs on the main dispatcher, so assigning value here happens on the
            // main thread; the whole list is replaced, not merged.
            tiktokListLiveData.value = tiktokList
        }
    }

    fun tiktokLikeOrCancel(item: BindRequest, index: Int) {
        // The index only appears in the success log line; neither branch changes
        // tiktokListLiveData.
        RewardApi.submitBindRequest(item) { success, _, msg, detail ->
            if (success) {
                AppLogger2.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + msg + " " + detail + " " + index
                )
            } else {
                AppLogger2.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + msg + " " + detail
                )
            }
        }

    }
}
