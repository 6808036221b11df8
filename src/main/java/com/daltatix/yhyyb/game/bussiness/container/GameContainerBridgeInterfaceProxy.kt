/*
 * Connects a game page's JavaScript calls to the host page's callback and to a per-game bridge.
 * requestGameInfo fetches a game's channel config and then chooses how to start it: speed-pass
 * dialogs, a reset-tips dialog, or startGame directly. startGame builds the bridge, has the lazily
 * created GameProxyController load the game, reports entry and starts memory sampling. Most
 * IBridgeInterface methods forward to the current bridge and do nothing, or return a default,
 * until one exists. Calls that touch views are posted through mainScope and skipped once the
 * activity stops running. release should come last, since it cancels both coroutine scopes.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.content.Context
import androidx.annotation.MainThread
import com.app.ApiClient2
import com.app.AppLogger
import com.app.BaseCallback
import com.app.Encoder
import com.app.EventTracker2
import com.app.GameLoggerFactory
import com.app.GameSessionFactory
import com.app.JsBridgeApi
import com.app.JsCallback
import com.app.LaunchResult
import com.app.LaunchState
import com.app.MmkvHolder
import com.app.OverlayHelper
import com.app.ScoreResult
import com.app.SessionData
import com.app.SettingsHelper
import com.app.StringDecoder
import com.app.TaskEnd
import com.lanmelor.Timing
import com.app.WebRequestCall
import com.app.RewardAmount
import com.daltatix.yhyyb.game.bussiness.activity.reset.GameResetTipsDialog
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeCallback
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeInterface
import com.daltatix.yhyyb.game.bussiness.container.bridge.OasasOutsideBridge
import com.daltatix.yhyyb.game.bussiness.container.bridge.OutsideGameBridge
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass1Dialog
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass4Dialog
import com.daltatix.yhyyb.game.bussiness.utils.MemoryMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * JS 桥接代理
 * 内部使用 GameProxyController 加载游戏
 */
class GameContainerBridgeInterfaceProxy(
    private val callback: IBridgeCallback
) : IBridgeInterface {

    /**
     * Both getters ask the callback again on every access, so either can turn null between two
     * reads. Methods that need a stable value copy it into a local first.
     */
    private val activity get() = callback.getActivityInstance()
    private val context get() = callback.getContextInstance()

    // 游戏控制器（懒加载，首次使用时创建）
    companion object {
        /** Starts the game of [timing] with its game info [config] (after the cache-clear question). */
        fun loadGameOf(proxy: GameContainerBridgeInterfaceProxy, timing: Timing, config: Timing.ChannelConfig) =
            proxy.startGame(timing, config)
    }

    /**
     * Built on first access. release() reads this property, so it creates a controller only to
     * cancel it if no game was ever started.
     */
    private val gameProxyController by lazy { GameProxyController() }

    // 当前正在游戏或正在加载的游戏
    var currentGame: Timing? = null

    /**
     * Returns the same value as reading currentGame directly.
     */
    fun getCurGame(): Timing? = currentGame

    @JvmName("gameProxyControllerOf")
    fun getGameProxyController(): GameProxyController = gameProxyController

    // 防止重复请求游戏信息
    private var loading = false

    // JS 桥接实现
    private var bridge: JsBridgeApi? = null

    /**
     * Blocks launched here run on the main thread, so the JS-facing methods below can be called
     * from any thread. After release() cancels this scope, new launches are cancelled before their
     * bodies run.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main)

    // 内存监控使用的协程作用域
    private val memoryScope = CoroutineScope(Dispatchers.Main)

    // 内存监控器：进入游戏时启动（间隔10分钟），退出时停止
    private val memoryMonitor: MemoryMonitor by lazy {
        // The listener ignores both of its arguments, so the monitor samples without any reaction
        // in this class.
        MemoryMonitor(memoryScope).apply {
            listener = { _, _ -> }
        }
    }

    /**
     * Zero means markLaunchStart() was never called, and reportPlayDuration() then reports
     * nothing.
     */
    private var launchStartTime: Long = 0L


    /**
     * 释放资源（在页面销毁时调用）
     */
    @MainThread
    fun release() {
        // Duration is reported first, while currentGame is still set, so the event still carries
        // the game's name and label. The monitor is stopped before its scope is cancelled.
        reportPlayDuration()
        
        // Logs only when a game was set. currentGame is not cleared here.
        currentGame?.let { game ->
            AppLogger.info(StringDecoder.decode(""), game.name, game.label)
        }
        bridge?.release()
        gameProxyController.cancel()
        // 停止内存监控
        memoryMonitor.stop()
        memoryScope.cancel()
        mainScope.cancel()
    }

    // ==================== 游戏加载与切换 ====================

    /**
     * 分发游戏加载请求
     */
    fun dispatchGameRequest(reason: String, timing: Timing) {
        // 防止重复请求
        if (loading || currentGame != null) {
            // Both a load in flight and an already chosen game reject the request. No code in this
            // class resets currentGame to null, so once a game is set, every later dispatch on
            // this proxy returns here.
            AppLogger.debug(StringDecoder.decode(""))

            return
        }

        // An empty name is reported as a failure, but only while the activity is still running.
        // Otherwise the call is dropped silently.
        if (timing.name.isEmpty()) {
            if (!callback.isActivityRunning()) return
            callback.onRequestGameFailed(StringDecoder.decode(""), StringDecoder.decode(""))

            return
        }

        AppLogger.info(StringDecoder.decode("") + reason, timing.name, timing.label)

        // Compares the reason against decoded constants. The first two reasons go through the
        // network request. The third uses the given Timing as is, without fetching a config. Any
        // other reason is only logged.
        when (reason) {
            StringDecoder.decode(""),
            StringDecoder.decode("") -> requestGameInfo(timing)

            StringDecoder.decode("") -> {
                handleGameRequestSuccess(timing)
            }

            else -> {
                AppLogger.error(StringDecoder.decode("") + reason)
            }
        }
    }

    /**
     * 请求游戏信息
     */
    private fun requestGameInfo(timing: Timing) {
        // Set before the request so a second dispatch is rejected while this one is pending. It is
        // cleared in the result callback.
        loading = true

        val lat = Encoder.latitude()
        val lon = Encoder.longitude()
        // The stored count is read per game name. isFirstPlay is true only when the count is
        // exactly 0L.
        val playCount = MmkvHolder.get(GameBusinessSdk.getApplication(),  timing.name, StringDecoder.decode("")).count()
        val isFirstPlay: Boolean = playCount == 0L

        ApiClient2.reportLocation(
            timing.name,
            lat,
            lon,
            isFirstPlay,
            object : ApiClient2.ApiCallback<Timing.ChannelConfig> {
                override fun onResult(
                    success: Boolean,
                    data: Timing.ChannelConfig?,
                    code: String?,
                    message: String?
                ) {
                    // Cleared before the running check, so a result that arrives after the page is
                    // gone still unblocks later dispatches.
                    loading = false

                    if (!callback.isActivityRunning()) return

                    // A success flag with null data goes to the failure branch. Null code or
                    // message is passed on as an empty string.
                    if (success && data != null) {
                        timing.config = data

                        // currentGame is set as soon as the config arrives, before any dialog is
                        // shown. A dispatch made while a dialog is open is therefore rejected.
                        currentGame = timing
                        // context.toString() on a null context yields the text "null", so the
                        // logger key is still a string.
                        val gameLogger = GameLoggerFactory.create(context.toString())
                        gameLogger?.record(timing)

                        // A null provider, or one that is not ready, goes through the dialog path.
                        // Only a ready provider skips the dialogs and starts directly.
                        if(GameBusinessSdk.getAdProvider()?.isReady() != true) {
                            if (data.isLocked) {
                                handleSpeedPass(timing, data)
                            } else {
                                showResetTipsOrLoad(timing, data)
                            }
                        }else{
                            startGame(timing, data)
                        }
                    } else {
                        AppLogger.info(StringDecoder.decode("") + message, timing.name, timing.label)

                        callback.onRequestGameFailed(code ?: "", message ?: "")
                    }
                }
            }
        )
    }

    /**
     * 直接使用已有的游戏信息
     */
    private fun handleGameRequestSuccess(timing: Timing) {
        // This path assumes the Timing already carries a usable config. It creates the bridge and
        // notifies success, but it does not call gameProxyController, report entry, or start
        // memory monitoring.
        loading = false

        if (!callback.isActivityRunning()) return

        currentGame = timing
        // The last game is saved before the bridge exists. startGame does the same at its own
        // start.
        SettingsHelper.saveLastGame(StringDecoder.decode(""), timing.name)
        createBridge(timing)

        callback.onRequestGameSuccess(timing)
    }

    // ==================== 游戏启动流程 ====================

    /**
     * 极速通关处理，之后启动游戏
     */
    private fun handleSpeedPass(timing: Timing, data: Timing.ChannelConfig) {
        // Three outcomes are possible. With a context, reward enabled and a task present, the
        // first dialog is shown. Otherwise, a present task has its stored record cleared, and then
        // the fourth dialog is shown if a context and speedPass exist; if not, the game starts at
        // once. For example, with isEnabled false, a task and a speedPass present, the record is
        // cleared and the fourth dialog appears.
        val ctx = context
        val speedPass = data.reward
        // 继续 / 练习关卡（取消冲关）也启动游戏
        val start = object : BaseCallback {
            override fun onConfirm() = startGame(timing, data)
            // Cancelling counts as confirming, so closing either dialog still starts the game.
            override fun onCancel() = onConfirm()
        }
        if (ctx != null && speedPass.isEnabled && speedPass.task != null) {
            GameSpeedPass1Dialog.show(ctx, timing, speedPass, start)
        } else {
            if (speedPass.task != null) {
                AppLogger.error(StringDecoder.decode(""))
                MmkvHolder.get(GameBusinessSdk.getApplication(), timing.name, StringDecoder.decode("")).clear()
            }
            val pass4Config = speedPass.speedPass
            if (ctx != null && pass4Config != null) {
                GameSpeedPass4Dialog.show(ctx, timing, pass4Config, speedPass.isFirstLevel, start)
            } else {
                startGame(timing, data)
            }
        }
    }

    /**
     * 需要时先显示重置提示，否则直接启动游戏
     */
    private fun showResetTipsOrLoad(timing: Timing, data: Timing.ChannelConfig) {
        // The reset dialog appears only when a context exists and the config asks for it.
        // ConfirmListener receives the logger, the game, this proxy and the config, and startGame
        // is reachable through loadGameOf.
        val gameLogger = GameLoggerFactory.create(context.toString())
        val ctx = context
        if (ctx != null && data.showResetTips) {
            gameLogger?.recordStep(StringDecoder.decode(""))
            GameResetTipsDialog.show(ctx, ConfirmListener(gameLogger, timing, this, data))
        } else {
            startGame(timing, data)
        }
    }

    /**
     * 创建桥接并开始加载游戏
     */
    internal fun startGame(timing: Timing, data: Timing.ChannelConfig) {
        // The bridge is created before onRequestGameSuccess, so the page is told about the game
        // only once JS calls have a bridge to reach. Each call replaces the `bridge` field with a
        // new instance.
        SettingsHelper.saveLastGame(StringDecoder.decode(""), timing.name)
        val ctx = context
        if (ctx != null) {
            // The session is looked up by the context's string form and attached only when a
            // context exists.
            val session = GameSessionFactory.get(ctx.toString())
            session?.attach(timing)
        }
        createBridge(timing)
        callback.onRequestGameSuccess(timing)
        // Each listener callback checks that the activity is still running before forwarding to
        // the page callback.
        gameProxyController.requestGameSuccess(timing, object : GameProxyController.DownloadListener {
            override fun onFinished() {
                if (!callback.isActivityRunning()) return

                // Reads currentGame when the callback fires rather than the captured Timing.
                // Nothing is forwarded if currentGame is null at that moment.
                val game = currentGame
                if (game != null) {
                    callback.onLoadGame(game)
                }
            }

            override fun onNeedDownload(isFirstLoad: Boolean) {
                if (!callback.isActivityRunning()) return

                val game = currentGame
                if (game != null) {
                    callback.onLoadingBegin(game, isFirstLoad)
                }
            }

            override fun onCreateWebRequestCall(call: WebRequestCall?) {
                if (!callback.isActivityRunning()) return

                callback.onCreateWebRequestCall(call)
            }

            override fun onDownloadOfflinePackageProgress(progress: Float) {
                if (!callback.isActivityRunning()) return

                callback.onDownloadOfflinePackageProgress(progress)
            }
        })
        ApiClient2.reportGameEnter(timing.name)
        // 600000 ms is 600 s, a sampling interval of 10 minutes.
        memoryMonitor.start(600000L)
    }

    /**
     * 显示错误视图
     */
    fun showErrorView() {
        // The main thread needs both a live activity reference and a running activity before it
        // asks the page to show the error view.
        mainScope.launch(Dispatchers.Main) {
            if (activity == null) return@launch
            if (!callback.isActivityRunning()) return@launch

            callback.showErrorViewFromGP()
        }
    }

    /**
     * 隐藏错误视图
     */
    fun hideErrorView() {
        // Uses the same two checks as showErrorView before hiding the view.
        mainScope.launch(Dispatchers.Main) {
            if (activity == null) return@launch
            if (!callback.isActivityRunning()) return@launch

            callback.hideErrorViewFromGP()
        }
    }

    /**
     * 调度开始加载游戏
     */
    fun scheduleStartLoadGame() {
        // Only the running check applies here. A null activity reference does not stop the call.
        mainScope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) return@launch

            callback.startLoadGame()
        }
    }

    /**
     * 标记启动开始时间
     */
    fun markLaunchStart() {
        // Wall-clock milliseconds. A later call overwrites the start time, so only the most recent
        // launch is measured.
        launchStartTime = System.currentTimeMillis()
    }

    /**
     * 上报游玩时长
     */
    private fun reportPlayDuration() {
        if (launchStartTime > 0) {
            // Elapsed milliseconds become fractional minutes. For example, a start at 1000000 and
            // a now of 1150000 give 150000 / 60000f = 2.5.
            val durationMinutes = (System.currentTimeMillis() - launchStartTime) / 60000f
            val eventData = JSONObject().apply {
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), durationMinutes)
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                // With no current game, the name and label go out as empty strings instead of
                // being left out.
                put(StringDecoder.decode(""), currentGame?.name ?: "")
                put(StringDecoder.decode(""), currentGame?.label ?: "")
            }
            EventTracker2.track(StringDecoder.decode(""), eventData)
        }
    }

    // ==================== 游戏桥接管理 ====================

    /**
     * 创建 JS 桥接
     */
    private fun createBridge(timing: Timing) {
        // The listener passes four bridge events to the page callback, dropping each one once the
        // activity is no longer running.
        val ctx: Context? = context
        val info = timing.config

        val outsideProxyListener = object : OutsideGameBridge.Listener {

            override fun onSyncTaskBegin(data: SessionData) {
                if (!callback.isActivityRunning()) return

                callback.onSyncTaskBegin(data)
            }

            override fun onSyncTaskEnd(data: TaskEnd) {
                if (!callback.isActivityRunning()) return

                callback.onSyncTaskEnd(data)
            }

            override fun onSyncTaskSuccess(data: ScoreResult) {
                if (!callback.isActivityRunning()) return

                callback.onSyncTaskSuccess(data)
            }

            override fun onVideoAdGetReward(amount: RewardAmount) {
                if (!callback.isActivityRunning()) return

                callback.onVideoAdGetReward(amount)
            }
        }

        // Only a config whose isPrimary() is true gets OasasOutsideBridge. A null config, or a
        // false result, uses OutsideGameBridge.create.
        bridge = if (info?.isPrimary() == true) {
            OasasOutsideBridge(
                timing,
                ctx.toString(),
                outsideProxyListener
            )
        } else {
            OutsideGameBridge.create(
                timing,
                ctx.toString(),
                outsideProxyListener
            )
        }
        // Logs the new bridge and the context at error level, with decoded labels in between.
        AppLogger.error(StringDecoder.decode("") + bridge + StringDecoder.decode("") + ctx)
        // The new bridge is told it is in the foreground immediately, before any lifecycle call
        // from the page.
        bridge?.onForeground()
    }

    /**
     * Dual-process page: nothing to set up before a game loads (createBridge makes the bridge per game); the
     * call resolves this proxy in the container's Koin scope, where GameBridgeService finds it.
     */
    fun initBridge() {}

    /**
     * 恢复桥接
     */
    fun resumeBridge() {
        // Without a bridge, this call and the pause and stop calls below do nothing.
        bridge?.onStart()
    }

    /**
     * 暂停桥接
     */
    fun pauseBridge() {
        bridge?.onPrepare()
    }

    /**
     * 停止桥接
     */
    fun stopBridge() {
        bridge?.onDetach()
    }

    // ==================== JS 方法代理实现 ====================
    // 大部分方法委托给 bridge，显示相关方法通过 activity/view 操作

    override fun getCpBallIndex(params: JSONObject, cb: JsCallback) { bridge?.fetchResponse(params, cb) }

    /**
     * Like the other forwarding methods, this does nothing while `bridge` is null. A JS call made
     * before createBridge gets no reply, because cb is never invoked.
     */
    override fun getCpBallAction(params: JSONObject, cb: JsCallback) {
        bridge?.sendResult(params, cb)
    }

    @Throws(JSONException::class)
    override fun showAd(params: JSONObject) {
        // The JSONException declared here can only come from the bridge call, since this method
        // does no JSON work itself.
        bridge?.startTask(params)
    }

    override fun preloadAd(params: JSONObject) {
        // This overload, without a callback, calls finishActivity on the main thread. The overload
        // below, with a callback, calls startActivity instead.
        mainScope.launch(Dispatchers.Main) {
            val currentActivity = activity
            if (currentActivity == null) return@launch
            if (!callback.isActivityRunning()) return@launch

            bridge?.finishActivity(currentActivity, params)
        }
    }

    @Throws(JSONException::class)
    override fun hideAdView(params: JSONObject) {
        bridge?.requestStorage(params)
    }

    @Throws(JSONException::class)
    override fun loadAdView(params: JSONObject, cb: JsCallback) {
        // With no activity or no feed container, this returns before the running check, and cb is
        // never called.
        val currentActivity = activity
        val feedAdContainer = callback.getFeedAdContainer()
        if(currentActivity == null || feedAdContainer == null)
            return

        if (!callback.isActivityRunning()) return

        bridge?.showInView(currentActivity, feedAdContainer, params, cb)
    }

    @Throws(JSONException::class)
    override fun showAdView(params: JSONObject) {
        bridge?.stopTask(params)
    }

    @Throws(JSONException::class)
    override fun loadAd(params: JSONObject, cb: JsCallback) {
        val currentActivity = activity
        // The activity is read once, so the same instance is checked and then passed to the
        // bridge.
        if (currentActivity != null && callback.isActivityRunning()) {
            bridge?.loadAd(currentActivity, params, cb)
        }
    }

    override fun displayVideoAd(params: JSONObject, cb: JsCallback) {
        val currentActivity = activity
        if (currentActivity != null && callback.isActivityRunning()) {
            bridge?.showFullscreen(currentActivity, params, cb)
        }
    }

    override fun preloadAd(params: JSONObject, cb: JsCallback) {
        // Both the activity and running checks run on the main thread, immediately before the
        // bridge receives the activity.
        mainScope.launch(Dispatchers.Main) {
            val currentActivity = activity
            if (currentActivity == null) return@launch
            if (!callback.isActivityRunning()) return@launch

            bridge?.startActivity(currentActivity, params, cb)
        }
    }

    /**
     * An empty body, so the JS callback for this call is never invoked.
     */
    override fun loadBidAd(params: JSONObject, cb: JsCallback) {
    }

    override fun preloadBidAd(params: JSONObject) {
    }

    override fun triggerBehavior(params: JSONObject) {
    }

    override fun getProductConfig(params: JSONObject, cb: JsCallback) {
        bridge?.showBanner(params, cb)
    }

    override fun syncStageEnter(params: JSONObject, cb: JsCallback) {
        bridge?.syncStageEnter(params, cb)
    }

    override fun syncStageLeave(params: JSONObject, cb: JsCallback) {
        bridge?.syncStageLeave(params, cb)
    }

    override fun syncTaskBegin(params: JSONObject, cb: JsCallback) {
        bridge?.syncTaskBegin(params, cb)
    }

    @Throws(JSONException::class)
    override fun syncTask(params: JSONObject, cb: JsCallback) {
        bridge?.syncTask(params, cb)
    }

    override fun getGameHomeInfo(params: JSONObject, cb: JsCallback) {
        bridge?.onTrigger(params, cb)
    }

    override fun getWithdrawHomeInfo(params: JSONObject, cb: JsCallback) {
        bridge?.requestWithdrawHome(params, cb)
    }

    override fun getUserInfo(params: JSONObject, cb: JsCallback) {
        bridge?.requestLocation(params, cb)
    }

    override fun getSystemConfig(params: JSONObject, cb: JsCallback) {
        bridge?.getSystemConfig(params, cb)
    }

    @Throws(JSONException::class)
    override fun bindAliPay(params: JSONObject, cb: JsCallback) {
        bridge?.respondError(params, cb)
    }

    @Throws(JSONException::class)
    override fun bindWechat(params: JSONObject, cb: JsCallback) {
        bridge?.handleRequest(params, cb)
    }

    @Throws(JSONException::class)
    override fun isAliPayBind(params: JSONObject, cb: JsCallback) {
        bridge?.respondFalse(params, cb)
    }

    override fun isWechatBind(params: JSONObject, cb: JsCallback) {
        bridge?.sendMessage(params, cb)
    }

    override fun getWithdrawRecord(params: JSONObject, cb: JsCallback) {
        bridge?.requestContacts(params, cb)
    }

    override fun getReward(params: JSONObject, cb: JsCallback) {
        bridge?.showInterstitial(params, cb)
    }

    override fun ingotWithdraw(params: JSONObject, cb: JsCallback) {
        bridge?.requestSensor(params, cb)
    }

    override fun withdraw(params: JSONObject, cb: JsCallback) {
        bridge?.requestPay(params, cb)
    }

    override fun withdrawAll(params: JSONObject, cb: JsCallback) {
        bridge?.requestAuth(params, cb)
    }

    override fun modifyUserCoin(params: JSONObject, cb: JsCallback) {
        bridge?.onEvent(params, cb)
    }

    override fun getUserCoin(params: JSONObject, cb: JsCallback) {
        bridge?.requestShare(params, cb)
    }

    override fun getIngotWithdrawHomeInfo(params: JSONObject, cb: JsCallback) {
        bridge?.queryInfo(params, cb)
    }

    override fun postHttp(params: JSONObject, cb: JsCallback) {
        bridge?.sendAsync(params, cb)
    }

    override fun getHttp(params: JSONObject, cb: JsCallback) {
        // Uses the two-argument loadAd on the bridge, which is a different overload from the
        // activity-taking loadAd used by loadAd above.
        bridge?.loadAd(params, cb)
    }

    override fun handleEvent(params: JSONObject, cb: JsCallback) {
    }

    override fun getDailyTask(params: JSONObject, cb: JsCallback) {
        bridge?.emit(params, cb)
    }

    override fun getLotteryWithdrawInfo(params: JSONObject, cb: JsCallback) {
        bridge?.playVideo(params, cb)
    }

    override fun getAchievementTask(params: JSONObject, cb: JsCallback) {
        bridge?.handleEvent(params, cb)
    }

    override fun getCourtyardBuildInfo(params: JSONObject, cb: JsCallback) {
        bridge?.handleOutput(params, cb)
    }

    override fun logcat(params: JSONObject) {
        bridge?.reportEvent(params)
    }

    override fun saveSpData(params: JSONObject) {
        bridge?.putStoredString(params)
    }

    override fun getSpData(params: JSONObject): String {
        // Returns an empty string both when no bridge exists and when the bridge returns null.
        return bridge?.getStoredString(params) ?: ""
    }

    override fun removeSpData(params: JSONObject) {
        bridge?.removeStoredString(params)
    }

    override fun clearSpData(params: JSONObject) {
        bridge?.clearStoredStrings(params)
    }

    override fun getClipboardText(params: JSONObject): String {
        // Uses the same empty-string fallback as getSpData.
        return bridge?.readClipboard(params) ?: ""
    }

    override fun copyToClipboard(params: JSONObject) {
        bridge?.copyToClipboard(params)
    }

    override fun track(params: JSONObject) {
        bridge?.closeWindow(params)
    }

    override fun configPush(params: JSONObject) {
    }

    override fun uploadGameAction(params: JSONObject) {
        bridge?.openWindow(params)
    }

    override fun webScreenCheckUpload(params: JSONObject) {
        bridge?.uploadScreenCheck(params)
    }

    override fun takeOverBackpressed(params: JSONObject) {
        // A missing or non-boolean value in params becomes false through optBoolean's default.
        mainScope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) return@launch

            callback.takeOverBackPressed(params.optBoolean(StringDecoder.decode(""), false))
        }
    }

    override fun toast(params: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) return@launch

            bridge?.showToast(params)
        }
    }

    override fun getCommonFilter(params: JSONObject, cb: JsCallback) {
        bridge?.handleInput(params, cb)
    }

    override fun showDaoliangPage(params: JSONObject) {
    }

    override fun getHost(params: JSONObject): String {
        // Returns an empty string when no bridge exists.
        return bridge?.getState(params) ?: ""
    }

    override fun reportAnswer(params: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) return@launch

            // optInt yields 0 when the key is missing or its value cannot be read as a number.
            callback.reportAnswer(params.optInt(StringDecoder.decode("")))
        }
    }

    override fun queryBackupData(params: JSONObject, cb: JsCallback) {
        bridge?.handleTimeout(params, cb)
    }

    override fun backupUserData(params: JSONObject) {
        // The JS method has no callback, so a no-op JsCallback is passed and the bridge's reply is
        // discarded.
        bridge?.setup(params, JsCallback { })
    }

    override fun getDeviceId(params: JSONObject): String {
        // The device id comes from the bridge, with an empty string when none exists.
        return bridge?.getDeviceId() ?: ""
    }

    override fun launchUserProtocol(params: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) return@launch

            // Opens the page only if a context is still available once the block runs on the main
            // thread.
            context?.let { OverlayHelper.openUserProtocol(it) }
        }
    }

    override fun launchPrivacyPolicy(params: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) return@launch

            context?.let { OverlayHelper.openPrivacyPolicy(it) }
        }
    }

    override fun launchSdkSettingPage(params: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) return@launch

            context?.let { OverlayHelper.openSdkSettings(it) }
        }
    }

    override fun launchFeedbackPage(params: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) return@launch

            context?.let { OverlayHelper.openFeedback(it) }
        }
    }

    override fun launchH5Page(params: JSONObject) {
    }

    override fun exitPage(params: JSONObject) {
        // The page exits only if the activity is still running when the block runs.
        mainScope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) return@launch

            callback.exitPage()
        }
    }

    override fun reload(params: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            // Unlike most main-thread calls here, this one has no running check. Only a cancelled
            // mainScope stops it.
            callback.reload()
        }
    }

    override fun vibrator(params: JSONObject) {
        // Needs both a context and a bridge. Without either, the call does nothing.
        context?.let { bridge?.vibrate(it, params) }
    }

    override fun showNoNetworkDialog(params: JSONObject) {
    }

    override fun isTest(params: JSONObject): Boolean {
        // Falls back to false when no bridge exists.
        return bridge?.isSdkEnabled() ?: false
    }

    override fun canFreeInsertAd(params: JSONObject, cb: JsCallback) {
        bridge?.beforeCall(params, cb)
    }

    @Throws(JSONException::class)
    override fun getPheadString(params: JSONObject): String {
        val game = currentGame
        // A bridge result is looked up only when a game is current, and the game's name is passed
        // along. Both fallbacks use decoded constants.
        return if (game !== null) {
            bridge?.dispatch(game.name, params) ?: StringDecoder.decode("")
        } else {
            StringDecoder.decode("")
        }
    }

    @Throws(JSONException::class)
    override fun gameDetailInfo(params: JSONObject): String {
        // Falls back to a decoded constant when there is no bridge or it returns null.
        return bridge?.gameDetailInfo(params) ?: StringDecoder.decode("")
    }

    @Throws(JSONException::class)
    override fun checkAntiAddictionPage(params: JSONObject, cb: JsCallback) {
        // Replies at once on the calling thread with a fixed value of 0, without consulting the
        // bridge.
        val result = JSONObject()
        result.put(StringDecoder.decode(""), 0)
        cb.callback(result)
    }

    override fun canFreeVideoAd(params: JSONObject, cb: JsCallback) {
        bridge?.afterCall(params, cb)
    }

    override fun isAdShield(params: JSONObject): Boolean {
        // Falls back to false when no bridge exists.
        return bridge?.isDisabled() ?: false
    }

    override fun canFreeBannerAd(params: JSONObject, cb: JsCallback) {
        bridge?.prepare(params, cb)
    }

    override fun getStatusBarHeight(params: JSONObject): Int {
        // Falls back to 0 when no bridge exists.
        return bridge?.getStatusBarHeight() ?: 0
    }

    override fun getNotchHeight(params: JSONObject): Int {
        // Returns 0 without an activity, since the bridge measures the height from the activity.
        val currentActivity = activity ?: return 0

        return bridge?.getActivityStatusBarHeight(currentActivity) ?: 0
    }

    override fun dpToPx(params: JSONObject): Int {
        // Both dpToPx and spToPx return 0 without a bridge, which callers cannot tell apart from a
        // real zero.
        return bridge?.dpToPx(params) ?: 0
    }

    override fun spToPx(params: JSONObject): Int {
        return bridge?.spToPx(params) ?: 0
    }

    override fun isDebug(params: JSONObject): Boolean {
        // Falls back to false when no bridge exists.
        return bridge?.isInitialized() ?: false
    }

    override fun isPrivacyAgree(params: JSONObject): Boolean {
        // Falls back to false when no bridge exists.
        return bridge?.isFeatureEnabled(params) ?: false
    }

    override fun setH5Version(params: JSONObject) {
        bridge?.setConfig(params)
    }

    override fun isAliPayInstall(params: JSONObject): Boolean {
        // Falls back to false when no bridge exists.
        return bridge?.isHidden() ?: false
    }

    override fun isWechatInstall(params: JSONObject): Boolean {
        // Falls back to false when no bridge exists.
        return bridge?.hasPermission() ?: false
    }

    override fun setVideoQuestionListener(params: JSONObject, cb: JsCallback) {
        // params is ignored and the bridge is bypassed, so this works even before any game has
        // started.
        callback.setVideoQuestionListener(cb)
    }

    override fun setUserAgeVideoType(params: JSONObject) {
        // optString yields an empty string when the key is missing, and that empty type is still
        // passed on.
        val type = params.optString(StringDecoder.decode(""))
        callback.setUserAgeVideoType(type)
    }

    override fun setUserGenderVideoType(params: JSONObject) {
        // Follows the same optString default as setUserAgeVideoType.
        val type = params.optString(StringDecoder.decode(""))
        callback.setUserGenderVideoType(type)
    }

    override fun getScreenResolution(params: JSONObject): String {
        // Without a root view, a decoded constant is returned and the bridge is not called.
        val rootView = callback.getRootView() ?: return StringDecoder.decode("")

        return  bridge?.getScreenSize(rootView) ?: StringDecoder.decode("")
    }

    @Throws(JSONException::class)
    override fun getNetworkState(params: JSONObject): String {
        // Falls back to an empty string when no bridge exists.
        return bridge?.getNetworkType() ?: ""
    }

    override fun playLastVideo(params: JSONObject) {
        // This and the other video controls below post to the main thread without a running check.
        mainScope.launch(Dispatchers.Main) {
            callback.playLastVideo()
        }
    }

    override fun playNextVideo(params: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            callback.playNextVideo()
        }
    }

    override fun showVideoView(params: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            callback.showVideoView()
        }
    }

    override fun hideVideoView(params: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            callback.hideVideoView()
        }
    }

    override fun pauseVideo(params: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            callback.pauseVideo()
        }
    }

    override fun resumeVideo(params: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            callback.resumeVideo()
        }
    }

    override fun speedPassRecordFinish(params: JSONObject) {
        // Plain launch uses the scope's main dispatcher, like the explicit Dispatchers.Main calls
        // elsewhere.
        mainScope.launch {
            if (activity == null) return@launch
            if (!callback.isActivityRunning()) return@launch

            callback.onSpeedPassRecordFinish()
        }
    }

    override fun registerPublicProperties(params: JSONObject) {
        // Forwards params to the bridge's cancelTask.
        bridge?.cancelTask(params)
    }

    override fun downloadFile(params: JSONObject, cb: JsCallback) {
    }

    override fun downloadApp(params: JSONObject, cb: JsCallback) {
    }

    override fun logout(params: JSONObject) {
    }

    override fun onGameBegin(params: JSONObject) {
        mainScope.launch(Dispatchers.Main) {
            callback.gameBegin()
        }
    }

    override fun openWanzhuanWithdraw(params: JSONObject) {
        // Makes the same onForeground call that createBridge makes on a new bridge.
        bridge?.onForeground()
    }

    override fun finishGameLaunch(params: JSONObject) {
        // The no-argument finishGameLaunch runs first, then the overload that takes a state.
        mainScope.launch(Dispatchers.Main) {
            // 结束启动流程
            callback.finishGameLaunch()

            // Stays EMPTY unless both keys are present. org.json's isNull is true for a missing
            // key as well as for JSON null, so providing only one key keeps EMPTY.
            var stateObj: LaunchState = LaunchResult.Default.EMPTY

            if (! params.isNull(StringDecoder.decode("")) && ! params.isNull(StringDecoder.decode(""))) {
                stateObj = LaunchState.create(params.optString(StringDecoder.decode(""), ""), params.optString(
                    StringDecoder.decode(""), ""))
            }

            callback.finishGameLaunch(stateObj)
            // The bridge is paused only after both launch callbacks have run.
            bridge?.onPause()
        }
    }

    fun doNothing() {
        // 不需要操作
    }
}
