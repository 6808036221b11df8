/*
 * Callbacks that the host implements. Four of the six carry a tag string next to their value;
 * onReady and onMessage do not.
 */
package com.app

/** Host-side listener of the game SDK's notifications (GameBusinessSdk.notify*). */
interface GameEventListener {
    fun onFlag(flag: Boolean, tag: String)
    fun onReady()
    fun onProgress(progress: Double, tag: String)
    fun onResult(flag: Boolean, tag: String)
    fun onStateChanged(
        isInited: Boolean,
        isConfigLoaded: Boolean,
        isGameDownloaded: Boolean,
        isInitializing: Boolean,
        tag: String
    )
    fun onMessage(state: String)
}
