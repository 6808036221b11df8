package com.daltatix.yhyyb.game.host

import android.app.Activity
import android.content.Context
import androidx.core.os.bundleOf
import com.app.AdProvider
import com.app.ShortcutPinHelper
import com.app.StringDecoder
import com.app.TaskListener
import com.app.TaskResult
import com.blankj.utilcode.util.GsonUtils
import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode
import com.daltatix.yhyyb.embedded_game.widget.GameAppWidgetManager
import org.json.JSONObject

/**
 * The app's answers to the game-business SDK's ad and feature questions. The app has no remote A/B switches
 * here, so every switch is off: games run in the single-process container, no ad is forced. The Oasas and
 * audit modes, and the WeChat sign-in, are the user's (UserSession).
 */
class AppAdProvider : AdProvider {
    /** The sign-in state the host last reported (HostDelegate.setFlag). */
    var loggedIn = false

    override fun preloadAd(): Any? = null
    override fun isReady(): Boolean = false
    override fun close() {
        com.blankj.utilcode.util.ActivityUtils.getTopActivity()?.finish()
    }
    override fun checkFlag(group: String, key: String): Boolean = false
    override fun isFeatureEnabled(group: String, key: String): Boolean = false
    override fun isAbTestGroup(group: String, key: String): Boolean = false
    override fun isForceQueueEnabled(group: String, key: String): Boolean = false
    override fun isAdReady(group: String, key: String): Boolean = false
    override val isFreeEnabled: Boolean get() = false
    override val isOasasEnabled: Boolean get() = com.app.UserSession.getInstance().isOasasMode
    override fun isBlocked(): Boolean = com.app.UserSession.getInstance().isAppStoreAuditMode
    override fun isEnabled(): Boolean = false
    override fun isLimited(): Boolean = false
    override fun isSkipEnabled(): Boolean = isBlocked()
    override fun isAdEnabled(): Boolean = isEnabled()
    override fun isLoggedIn(): Boolean = loggedIn
    override fun isSplashDisabled(): Boolean = false
    /** The exit dialog's shortcut button: a desktop shortcut to the game, as the app's H5 page adds one. */
    override fun openGame(context: Context, gameAppName: String, gameId: String, sid: String) =
        ShortcutPinHelper.addShortcut(context, gameAppName, gameId, sid, StringDecoder.decode(""))
    /** The same where the launcher pins widgets: the shortcut widget, whose game AddWidgetReceiver reads back. */
    override fun openGameWithExtra(context: Context, gameAppName: String, gameId: String, sid: String, widgetId: String) =
        GameAppWidgetManager.requestPinWidget(context, AddWidgetRequestCode.GAME_SHORT_CUT.code, bundleOf(
            StringDecoder.decode("") to gameAppName, StringDecoder.decode("") to gameId, StringDecoder.decode("") to sid))
    override fun sendMessage(key: String, value: String) {}
    override fun showAd(activity: Activity, position: String) {}
    override fun openPage(activity: Activity, page: String) {}
    override fun showRewardDialog(context: Context, tag: String) = com.daltatix.yhyyb.utils.WanUtil.openDailyCashPage(context, tag)
    override fun showTipsDialog(context: Context, tag: String) =
        com.daltatix.yhyyb.home.withdraw.EnhancedRedPacketSignDialogFragment.launch(context, userId, tag, false, "", "", tag)
    override fun showExitDialog(context: Context, tag: String) = com.daltatix.yhyyb.utils.WanUtil.openEnhancedRedPacketPage(context, tag)
    override fun showOpenGameTip(context: Context, tag: String) = showTipsDialog(context, tag)
    override fun showNextTip(context: Context, tag: String) = showRewardDialog(context, tag)
    override fun showFloatTip(context: Context, tag: String) = showExitDialog(context, tag)
    override fun onIntentionSubmitted() = com.app.UserSession.getInstance().setGameIntentionState(1)
    override fun getIntentionConfig(): String = com.app.UserSession.getInstance().userInfoJson
    override val userInfo: com.app.UserInfo? get() = com.app.UserSession.getInstance().wxLoginResult?.userInfo
    /** The game's bindWechat: the app's own WeChat bind, as its H5 page asks it (WzWebView.onWxAuth). */
    override fun request(listener: TaskListener) =
        com.daltatix.yhyyb.utils.WanUtil.authWechat(com.app.AppContext.getApplication()) { auth, result, _, msg ->
            if (auth && result != null) listener.onSuccess(TaskResult(JSONObject(GsonUtils.toJson(result))))
            else listener.onFailed(msg ?: "")
        }
    /** The container's reports open the app's reward dialogs; [tag] comes back with their answers (EmbedGameManager). */
    override fun reportRewardState(context: Context, gameId: String, gameName: String, isFirstReward: Boolean, from: String, tag: String) =
        com.daltatix.yhyyb.home.withdraw.EnhancedRedPacketWithdrawDialogFragment.show(context, userId, tag, isFirstReward, "", from, tag)
    override fun reportPendingState(context: Context, gameId: String, gameName: String, isFirstReward: Boolean, from: String, tag: String) =
        reportRewardState(context, gameId, gameName, isFirstReward, from, tag)
    override fun reportRedPacketResult(context: Context, gameId: String, gameName: String, isGetRewards: Boolean, rewards: Double, from: String, tag: String) =
        com.daltatix.yhyyb.home.withdraw.RedPacketWithdrawDialogFragment.show(context, userId, tag, isGetRewards, rewards, "", from, tag)
    override fun reportRedPacket(context: Context, identifier: Int, gameId: String, gameName: String, amount: Double, taskId: Int, level: Int, count: Int, isFirst: Boolean, bonus: String, flag: String, tag: String) =
        com.daltatix.yhyyb.embedded_game.GameRewardDetailFragment.showFragment(context, identifier, gameId, gameName, false, isFirst, false, false, false, bonus, flag, tag)

    private val userId: String get() = com.app.EmbedGameManager.getInstance().userId
}
