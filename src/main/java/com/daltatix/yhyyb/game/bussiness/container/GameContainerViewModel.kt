/*
 * Shared ViewModel that relays a request to switch from the current game to another as
 * OpenOtherGameEvent values on a SharedFlow.
 */
package com.daltatix.yhyyb.game.bussiness.container

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.app.SessionConfig2
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class GameContainerViewModel : ViewModel() {

    /**
     * With no replay or buffer, emit suspends until every current collector takes the event, and
     * an event sent with no collector is dropped.
     */
    private val _openOtherGameFlow = MutableSharedFlow<OpenOtherGameEvent>()
    val openOtherGameFlow: SharedFlow<OpenOtherGameEvent> = _openOtherGameFlow.asSharedFlow()

    fun notifyOpenOtherGame(
        currentGameRequest: SessionConfig2,
        gameAppId: String,
        gameAppName: String
    ) {
        // Launching in viewModelScope lets non-suspending callers use this; pending emits are
        // cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            _openOtherGameFlow.emit(
                OpenOtherGameEvent(
                    currentGameRequest,
                    SessionConfig2(gameAppId, gameAppName)
                )
            )
        }
    }

    companion object {
        fun getInstance(owner: ViewModelStoreOwner): GameContainerViewModel =
            ViewModelProvider(owner).get(GameContainerViewModel::class.java)
    }

    data class OpenOtherGameEvent(
        val currentRequest: SessionConfig2,
        val targetRequest: SessionConfig2
    )
}
