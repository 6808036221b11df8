package com.daltatix.yhyyb.game.bussiness.container

/**
 * The game's pause state while an ad covers it: pausing counts as an overlay opening over the game, resuming as it
 * closing (GameTimeStatistician.onAppPaused/onAppResumed).
 */
class AdStateManager {
    interface Listener {
        fun onOpened(type: Int)
        fun onClosed(type: Int)
    }

    private var listener: Listener? = null
    private var paused = false

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun pause() {
        if (paused) return
        paused = true
        listener?.onOpened(TYPE_APP)
    }

    fun resume() {
        if (!paused) return
        paused = false
        listener?.onClosed(TYPE_APP)
    }

    fun reset() {
        paused = false
        listener = null
    }

    companion object {
        private const val TYPE_APP = 0
    }
}
