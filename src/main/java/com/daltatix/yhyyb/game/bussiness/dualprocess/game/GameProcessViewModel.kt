/*
 * Event hub for the game process's screens. Methods take strings or booleans and emit them on the
 * view model's coroutine scope, and collectors read the public read-only flows. obtain, of and
 * from all return the same instance for a given ViewModelStoreOwner. The registration flow stays
 * null until resetGameBusinessRegisterFlow creates it, so registrations sent before then are
 * dropped.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class GameProcessViewModel : ViewModel() {
    companion object {
        fun obtain(owner: ViewModelStoreOwner): GameProcessViewModel {
            return ViewModelProvider(owner).get(GameProcessViewModel::class.java)
        }

        fun of(owner: ViewModelStoreOwner) = obtain(owner)

        fun from(owner: ViewModelStoreOwner) = obtain(owner)
    }

    /**
     * With a replay of 1, a collector that starts after a registration still gets the latest tag.
     * Each reset swaps in a new flow, so collectors of the old one get nothing further, and the
     * getter returns a view of whichever flow is current when it is read.
     */
    private var _gameBusinessRegisterFlow: MutableSharedFlow<String>? = null
    val gameBusinessRegisterFlow
        get() = _gameBusinessRegisterFlow?.asSharedFlow()

    /**
     * There is no replay or buffer, so a URL emitted while nobody collects is lost, and emit
     * suspends until every current subscriber has taken it.
     */
    private val _loadUrlFlow = MutableSharedFlow<String>()
    val loadUrlFlow = _loadUrlFlow.asSharedFlow()

    private val _notifyLifecycleFlow = MutableSharedFlow<Lifecycle.Event>()
    val notifyLifecycleFlow = _notifyLifecycleFlow.asSharedFlow()

    private val _notifyGameLifecycleFlow = MutableSharedFlow<Boolean>()
    val notifyGameLifecycleFlow = _notifyGameLifecycleFlow.asSharedFlow()

    fun gameBusinessRegister(gameBusinessTag: String) {
        viewModelScope.launch {
            _gameBusinessRegisterFlow?.emit(gameBusinessTag)
        }
    }

    fun resetGameBusinessRegisterFlow() {
        _gameBusinessRegisterFlow = MutableSharedFlow(1)
    }

    fun loadUrl(url: String) {
        viewModelScope.launch {
            _loadUrlFlow.emit(url)
        }
    }

    fun notifyLifecycle(lifecycleEvent: String) {
        viewModelScope.launch {
            try {
                // valueOf needs an exact constant name. For example, "ON_RESUME" maps to an event,
                // while "resume" throws, and the exception is caught and printed.
                _notifyLifecycleFlow.emit(Lifecycle.Event.valueOf(lifecycleEvent))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun notifyGameLifecycle(switch: Boolean) {
        viewModelScope.launch {
            try {
                _notifyGameLifecycleFlow.emit(switch)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
