package com.app

/** Host-side listener of the game SDK's notifications (GameBusinessSdk.notify*). */
interface GameEventListener {
    fun onFlag(flag: Boolean, state: String)
    fun onReady()
    fun onProgress(progress: Double, state: String)
    fun onResult(flag: Boolean, state: String)
    fun onStateChanged(
        isInited: Boolean,
        isConfigLoaded: Boolean,
        isGameDownloaded: Boolean,
        isInitializing: Boolean,
        message: String
    )
    fun onMessage(state: String)
}
