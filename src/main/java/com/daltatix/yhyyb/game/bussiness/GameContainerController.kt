/*
 * Decides how a game is opened and started, either by handing the request to the ad provider or by
 * starting a game activity in this process or in a separate one. isDualProcessEnabled is the one
 * switch that both launchGame and isGameRunning read. In host debug builds that switch follows a
 * mode stored through setProcessMode. Every provider call is null-safe: when
 * GameBusinessSdk.adProvider is null, open and send calls do nothing and flag checks give false.
 */
package com.daltatix.yhyyb.game.bussiness

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Build
import android.os.RemoteException
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RomUtils
import com.app.AppContext
import com.app.GameEvent
import com.app.GamePrefs
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessActivity
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBridgeServiceController
import org.greenrobot.eventbus.EventBus

/**
 * Game container controller - manages game launching and lifecycle
 */
class GameContainerController {
    /**
     * The SYNCHRONIZED lazy builds the single instance on the first getInstance call, so
     * concurrent first callers all receive the same object.
     */
    companion object {
        private val holder: GameContainerController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GameContainerController()
        }

        @JvmStatic
        fun getInstance(): GameContainerController = holder
    }

    /**
     * Pinning counts as supported only when all three checks pass: API level O or higher, a
     * matching ROM (Huawei, Oppo or either of two names compared with the RomUtils ROM name), and
     * the AppWidgetManager reporting that pin requests are supported.
     */
    private fun isPinWidgetSupported(): Boolean {
        val manager = AppWidgetManager.getInstance(
            AppContext.context
        )
        val requestSupport = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) &&
                (RomUtils.isHuawei() || RomUtils.isOppo() ||
                        StringDecoder.decode("") == RomUtils.getRomInfo().name ||
                                StringDecoder.decode("") == RomUtils.getRomInfo().name)
        // && short-circuits, so isRequestPinAppWidgetSupported, an API 26 member, is read only
        // after the SDK check has passed.
        return requestSupport && manager.isRequestPinAppWidgetSupported
    }

    /**
     * When pinning is supported, widgetId is forwarded through openGameWithExtra. Otherwise
     * widgetId is dropped and the plain openGame is used.
     */
    fun openGame(context: Context, gameAppName: String, gameId: String, sid: String, widgetId: String) {
        if (isPinWidgetSupported()) {
            GameBusinessSdk.adProvider?.openGameWithExtra(
                context, gameAppName, gameId, sid, widgetId
            )
        } else {
            GameBusinessSdk.adProvider?.openGame(
                context, gameAppName, gameId, sid
            )
        }
    }

    @Throws(RemoteException::class)
    fun isGameRunning(): Boolean {
        // In dual-process mode, either a connected bridge or the dual-process activity in the
        // stack counts as running. Otherwise only the in-process activity is checked.
        return if (isDualProcessEnabled()) {
            val connected = GameBridgeServiceController.instance.isConnected()
            // The fully qualified name is needed because the imported GameBusinessActivity is the
            // one from the activity package, not this dualprocess.main class.
            val activityExists = ActivityUtils.isActivityExistsInStack(
                com.daltatix.yhyyb.game.bussiness.dualprocess.main
                    .GameBusinessActivity::class.java
            )
            connected || activityExists
        } else {
            ActivityUtils.isActivityExistsInStack(GameBusinessActivity::class.java)
        }
    }

    private fun launchGame(gameAppName: String, gameId: String, sid: String) {
        // With no top activity there is no context to start from, so the launch is skipped
        // silently.
        val context = ActivityUtils.getTopActivity() ?: return
        if (isDualProcessEnabled()) {
            // Each flag falls back to false when no provider is set, and both are passed on to
            // GameProcessActivity.start.
            val firstFlag = GameBusinessSdk.adProvider?.checkFlag(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            ) ?: false
            val secondFlag = GameBusinessSdk.adProvider?.checkFlag(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            ) ?: false
            GameProcessActivity.start(context, sid, gameAppName, gameId, firstFlag, secondFlag)
        } else {
            GameBusinessActivity.startGameActivity(context, sid, gameAppName, gameId)
        }
    }

    /**
     * In host debug builds the stored mode decides: 0 follows the provider flag, 2 forces dual process.
     */
    fun isDualProcessEnabled(): Boolean {
        return if (GameBusinessSdk.isHostDebug()) {
            val prefs = GamePrefs.instance
            // Worked cases: stored 0 gives the provider flag, 2 gives true, and 1 or any other
            // value gives false, which keeps the game in-process.
            when (prefs.getProcessMode()) {
                0 -> {
                    GameBusinessSdk.adProvider?.checkFlag(
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                    ) ?: false
                }
                2 -> true
                else -> false
            }
        } else {
            // Outside host debug builds the stored mode is ignored and only the provider flag
            // decides.
            GameBusinessSdk.adProvider?.checkFlag(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            ) ?: false
        }
    }

    fun postGameEvent(eventName: String, eventData: String) {
        // The event goes to the default EventBus, so only subscribers registered there for
        // GameEvent receive it.
        EventBus.getDefault().post(GameEvent(eventName, eventData))
    }

    fun startGame(gameAppName: String, gameId: String) {
        // Both startGame and openGameDirect go through launchGame, each passing its own fixed
        // decoded sid.
        launchGame(gameAppName, gameId, StringDecoder.decode(""))
    }

    fun openGameDirect(gameAppName: String, gameId: String) {
        launchGame(gameAppName, gameId, StringDecoder.decode(""))
    }

    fun setProcessMode(mode: Int) {
        // The stored mode is read only by isDualProcessEnabled in host debug builds. It takes
        // effect on the next launch and does not restart a running game.
        GamePrefs.instance.putProcessMode(mode)
    }

    fun sendGameMessage(key: String, value: String) {
        // Forwarded to the provider, and dropped when none is set.
        GameBusinessSdk.adProvider?.sendMessage(key, value)
    }
}
