package com.app

/** [GameEventListener] under the names the dual-process game page handles its notifications by. */
interface AppDialogCallback : GameEventListener {
    fun onRewardResult(success: Boolean, intent: String)
    fun onProgressUpdate(progress: Double, intent: String)
    fun onSessionReset()
    fun onSpeedPassState(available: Boolean, race: Boolean, completed: Boolean, record: Boolean, intent: String)
    fun onRedPacketState(active: Boolean, intent: String)

    override fun onResult(flag: Boolean, state: String) = onRewardResult(flag, state)
    override fun onProgress(progress: Double, state: String) = onProgressUpdate(progress, state)
    override fun onReady() = onSessionReset()
    override fun onStateChanged(
        isInited: Boolean, isConfigLoaded: Boolean, isGameDownloaded: Boolean, isInitializing: Boolean, message: String
    ) = onSpeedPassState(isInited, isConfigLoaded, isGameDownloaded, isInitializing, message)
    override fun onFlag(flag: Boolean, state: String) = onRedPacketState(flag, state)
}
