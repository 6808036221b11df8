/*
 * Maps each GameEventListener callback onto a named method, so an implementer overrides only the
 * five named methods; each override passes its arguments on unchanged and in the same order.
 * onStateChanged's four flags arrive by position as available, race, completed and record, so
 * their meaning follows position, not the parameter names.
 */
package com.app

/** [GameEventListener] under the names the dual-process game page handles its notifications by. */
interface AppDialogCallback : GameEventListener {
    fun onRewardResult(success: Boolean, tag: String)
    fun onProgressUpdate(progress: Double, tag: String)
    fun onSessionReset()
    fun onSpeedPassState(available: Boolean, race: Boolean, completed: Boolean, record: Boolean, tag: String)
    fun onRedPacketState(active: Boolean, tag: String)

    override fun onResult(flag: Boolean, tag: String) = onRewardResult(flag, tag)
    override fun onProgress(progress: Double, tag: String) = onProgressUpdate(progress, tag)
    override fun onReady() = onSessionReset()
    override fun onStateChanged(
        isInited: Boolean, isConfigLoaded: Boolean, isGameDownloaded: Boolean, isInitializing: Boolean, tag: String
    ) = onSpeedPassState(isInited, isConfigLoaded, isGameDownloaded, isInitializing, tag)
    override fun onFlag(flag: Boolean, tag: String) = onRedPacketState(flag, tag)
}
