package com.app

/**
 * What the game-business SDK asks of the app that hosts it (handed in through GameBusinessSdk.init).
 */
interface HostDelegate {
    fun hostId(): String
    fun hostCode(): Int
    fun hostName(): String
    fun appKey(): String?
    fun setState(state: String)
    fun setFlag(flag: Boolean)
    fun setAdProvider(provider: AdProvider)
    fun adProvider(): AdProvider?
    fun isReady(): Boolean
    fun isActive(): Boolean
    fun isSuspended(): Boolean
    fun isDebug(): Boolean
}
