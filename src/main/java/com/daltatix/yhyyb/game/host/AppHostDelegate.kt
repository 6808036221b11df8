/*
 * Answers the game SDK's host questions from the app's package info and AppContext. It also holds
 * the ad provider and the sign-in flag that the SDK sets on it.
 */
package com.daltatix.yhyyb.game.host

import com.app.AdProvider
import com.app.AppContext
import com.app.HostConfig
import com.app.HostDelegate
import com.blankj.utilcode.util.AppUtils

/**
 * The app as host of the game-business SDK (main and game process): who it is, its state, and its ad provider.
 */
class AppHostDelegate(private var provider: AdProvider? = AppAdProvider()) : HostDelegate, HostConfig {
    private var state = ""
    private var loggedIn = false

    override fun hostId(): String = AppUtils.getAppPackageName()
    override fun hostCode(): Int = AppUtils.getAppVersionCode()
    override fun hostName(): String = AppUtils.getAppName()
    override fun appKey(): String? = null
    override fun setState(state: String) {
        this.state = state
    }
    /**
     * The flag is copied into the provider only while that provider is an AppAdProvider; a
     * provider of another kind set through setAdProvider never receives it.
     */
    override fun setFlag(flag: Boolean) {
        loggedIn = flag
        (provider as? AppAdProvider)?.loggedIn = flag
    }
    override fun setAdProvider(provider: AdProvider) {
        this.provider = provider
    }
    override fun adProvider(): AdProvider? = provider
    /**
     * Ready as soon as AppContext has an application.
     */
    override fun isReady(): Boolean = AppContext.getApplication() != null
    /**
     * Active, enabled and available all follow the debug flag, so all three are false in a release
     * build.
     */
    override fun isActive(): Boolean = AppContext.isDebug()
    override fun isSuspended(): Boolean = false
    override fun isDebug(): Boolean = AppContext.isDebug()
    override fun isHostEnabled(): Boolean = isActive()
    override fun isHostAvailable(): Boolean = isDebug()
}
