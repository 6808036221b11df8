package com.app

import android.app.Activity
import android.content.Context

/**
 * What the game-business SDK asks of the host app for ads, switches, rewards and game entries
 * (GameBusinessSdk.adProvider). The app implements it over its own classes.
 */
interface AdProvider {
    /** Starts the host's ad preloading; null when nothing was started. */
    fun preloadAd(): Any?
    fun isReady(): Boolean
    fun close()
    fun checkFlag(group: String, key: String): Boolean
    fun isFeatureEnabled(group: String, key: String): Boolean
    fun isAbTestGroup(group: String, key: String): Boolean
    fun isForceQueueEnabled(group: String, key: String): Boolean
    fun isAdReady(group: String, key: String): Boolean
    val isFreeEnabled: Boolean
    val isOasasEnabled: Boolean
    fun isBlocked(): Boolean
    fun isEnabled(): Boolean
    fun isLimited(): Boolean
    fun isSkipEnabled(): Boolean
    fun isAdEnabled(): Boolean
    fun isLoggedIn(): Boolean
    fun isSplashDisabled(): Boolean
    fun openGame(context: Context, gameAppName: String, gameId: String, sid: String)
    fun openGameWithExtra(context: Context, gameAppName: String, gameId: String, sid: String, widgetId: String)
    fun sendMessage(key: String, value: String)
    fun showAd(activity: Activity, position: String)
    fun openPage(activity: Activity, page: String)
    fun showRewardDialog(context: Context, tag: String)
    fun showTipsDialog(context: Context, tag: String)
    fun showExitDialog(context: Context, tag: String)
    fun showOpenGameTip(context: Context, tag: String)
    fun showNextTip(context: Context, tag: String)
    fun showFloatTip(context: Context, tag: String)
    fun onIntentionSubmitted()
    fun getIntentionConfig(): String
    /** The host's user (coins, cash) that the game overlays show. */
    val userInfo: UserInfo?
    /** Runs the host's sign-in task (the game's bindWechat). */
    fun request(listener: TaskListener)
    /** The game container's reward states, for the host's own reward UI; [tag] names the container. */
    fun reportRewardState(context: Context, gameId: String, gameName: String, isFirstReward: Boolean, from: String, tag: String)
    fun reportPendingState(context: Context, gameId: String, gameName: String, isFirstReward: Boolean, from: String, tag: String)
    fun reportRedPacketResult(context: Context, gameId: String, gameName: String, isGetRewards: Boolean, rewards: Double, from: String, tag: String)
    fun reportRedPacket(context: Context, identifier: Int, gameId: String, gameName: String, amount: Double, taskId: Int, level: Int, count: Int, isFirst: Boolean, bonus: String, flag: String, tag: String)
}
