/*
 * Hosts a web game inside a fragment and drives the native UI around it. After onLoadGame starts
 * the page, onRequestGameSuccess picks one UI builder from the game's config and ad-provider
 * state, then forwards lifecycle, sync-task, reward and SDK events to it. The splash-ad close
 * callback and finishGameLaunch each set a flag, and whichever finishes second completes the
 * launch. isFirstLoadGame makes first-load timing and reporting run at most once, and it is
 * cleared by either a successful launch or a load error. Registrations made in onViewCreated are
 * undone in onDestroyView, and back presses open an exit dialog that depends on the builder type.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView

import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.app.SyncTaskEnd
import com.app.SessionConfig
import com.app.ProductInfo2
import com.app.StringDecoder
import com.app.RewardAmount
import org.greenrobot.eventbus.EventBus
import com.app.AppLogger
import com.app.BaseCallback
import com.app.DimenUtils
import com.app.JsCallback
import com.app.AuditViewBase
import com.app.OutsideAppStoreAuditItem
import com.app.SessionConfig2
import com.app.GamePrefs
import com.app.StatisticianLocator
import com.app.resolveService
import com.app.findGameRunningController
import com.app.EventTracker2
import com.app.ApiClient2
import com.app.GameTaskReward
import com.app.SessionData
import com.app.OutsideMoreAuditItem
import com.app.OutsideTaskRewardItem
import com.app.AppBackEvent
import com.app.AppFrontEvent
import com.app.GameLifecycleEvent
import com.app.SwitchGameEvent
import com.app.GameEventListener
import com.app.WebRequestCall
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.bridge.WebBridgeInterfaceImp
import com.daltatix.yhyyb.game.bussiness.container.builder.EnhancedRedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.RedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.SpeedPassOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhanceRedPacketExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPassExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessFragmentGameContainerBinding
import com.daltatix.yhyyb.game.bussiness.fragment.GameWebFragment
import com.daltatix.yhyyb.game.bussiness.widget.GameBusinessSplashAdLoadingView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import wendu.dsbridgex5.DWebView

/**
 * Subclasses decide through needSplashAd whether a splash ad may be shown. Everything else,
 * including web loading through the GameWebFragment hooks, is handled here.
 */
abstract class GameContainerFragment: GameWebFragment() {

    /**
     * Assigned in onCreateView. Every other access uses a safe call, so view lookups yield null
     * instead of throwing when no binding exists.
     */
    private var binding: WanGameBusinessFragmentGameContainerBinding? = null

    /**
     * Created with the fragment itself. Its currentGame is the source of the active game for
     * nearly every callback below, and those callbacks return early or pass null when it is
     * absent.
     */
    val bridgeInterfaceProxy = GameContainerBridgeInterfaceProxy(this)

    /**
     * Stays null until onRequestGameSuccess runs createUIBuilder, so the forwarded callbacks that
     * use a safe call on it do nothing before then.
     */
    var uiBuilder: AuditViewBase? = null

    // 是否为首次加载游戏
    var isFirstLoadGame: Boolean = true

    /**
     * Both start times are set together in startRecordFirstLoadTime. They stay 0 until it runs, so
     * it must be called before finishGameLaunch for the durations to be meaningful.
     */
    private var firstLoadGameStartTime: Long = 0
    /**
     * Reset by onAppFrontEvent when the app returns to the foreground during the first load.
     * Example: start at 1000 ms, background, return at 9000 ms, launch at 10000 ms gives loadTime
     * 9000 but loadTime4User 1000.
     */
    private var firstLoadGameStartTime4User: Long = 0
    /**
     * Lazy, so the same instance is passed to GameBusinessSdk.addEventListener in onViewCreated
     * and to removeEventListener in onDestroyView, which lets the removal match.
     */
    private val fromAppDialogNotification by lazy {
        object : GameEventListener {
            override fun onFlag(
                visibility: Boolean,
                from: String
            ) {
                // Like the other guarded callbacks, this one ignores events while the view is gone
                // or the game is not loaded, and when context or builder is missing.
                if (view == null) return
                if (!bGameLoaded) {
                    return
                }
                val context = context ?: return
                val builder = uiBuilder ?: return
                // Events carry the session key of their sender, and builders get the same key
                // (context.toString()), so events from other sessions are dropped.
                if (from != context.toString())
                    return
                if (builder is RedPacketOutsideGameUIBuilder) {
                    builder.onStop(bridgeInterfaceProxy.currentGame, visibility)
                }
            }

            /**
             * Unlike the other callbacks, onReady has no view, loaded or session-origin guard. It
             * releases the session's service, stops the builder and resumes the bridge even before
             * the game has loaded.
             */
            override fun onReady() {
                val context = context ?: return
                val service = resolveService(
                    context.toString()
                )
                service?.release()
                val builder = uiBuilder
                builder?.onStop()
                bridgeInterfaceProxy.resumeBridge()
            }

            override fun onStateChanged(
                newRedPacketRewardVisibility: Boolean,
                allTasksFinished: Boolean,
                allVideosWatched: Boolean,
                hasPendingRedPacketReward: Boolean,
                from: String
            ) {
                if (view == null) return
                if (!bGameLoaded) {
                    return
                }
                val context = context ?: return
                val builder = uiBuilder ?: return
                if (from != context.toString())
                    return
                // For the task-reward item, one true flag out of the three is enough to complete
                // the session's queued game event. If none is true, nothing happens.
                if (builder is OutsideTaskRewardItem) {
                    if (allTasksFinished || allVideosWatched || hasPendingRedPacketReward) {
                        getGameEventQueue(context.toString())?.eventCompleted()
                    }
                } else if (builder is RedPacketOutsideGameUIBuilder) {
                    builder.releaseEvents()
                }
            }

            override fun onMessage(event: String) {
            }

            override fun onProgress(amount: Double, from: String) {
                if (view == null) return
                if (!bGameLoaded) {
                    return
                }
                val context = context ?: return
                val builder = uiBuilder ?: return
                if (from != context.toString())
                    return
                // 更新红包金额
                if (builder is RedPacketOutsideGameUIBuilder) {
                    builder.setProgress(amount)
                }
            }

            /**
             * Only the enhanced red-packet builder handles reward results. For any other builder
             * type this callback has no effect.
             */
            override fun onResult(
                enable: Boolean,
                from: String
            ) {
                if (view == null) return
                if (!bGameLoaded) {
                    return
                }
                val context = context ?: return
                val builder = uiBuilder ?: return
                if (from != context.toString())
                    return
                if (builder is EnhancedRedPacketOutsideGameUIBuilder) {
                    builder.handleRewardFinish(
                        bridgeInterfaceProxy.currentGame,
                        enable
                    )
                }
            }
        }
    }

    /**
     * Inflated from the ViewStub on the first showErrorView and reused afterwards, so
     * hideErrorView is a no-op until then.
     */
    private var errorView: View? = null

    /**
     * Set once by the splash close listener. Together with isFinishGameLaunch it decides which of
     * the two events completes the launch.
     */
    var isFinishSplashAd:Boolean = false
    /**
     * Set by finishGameLaunch only during the first load, which lets a later splash close know the
     * game is already up.
     */
    var isFinishGameLaunch:Boolean = false

    /**
     * Looked up on every access by the context's string key. When context is null, Kotlin's
     * nullable toString makes the key "null".
     */
    val gameRunningController
        get() = findGameRunningController(context.toString())

    private val onSplashAdLoadingCallback by lazy {
        object : GameBusinessSplashAdLoadingView.SplashCloseListener {
            override fun onClosed() {
                // Ignores repeated close notifications, so the launch can be completed from here
                // at most once.
                if(isFinishSplashAd)
                    return
                isFinishSplashAd = true
                // If the game launched first, this close is the second event and completes the
                // launch now. Otherwise it only reports, and finishGameLaunch completes the launch
                // later because isFinishSplashAd is now true.
                if(isFinishGameLaunch){
                    gameRunningController?.reportGameEvent(StringDecoder.decode(""))
                    callUIBuilderFinishGameLaunch()
                }else{
                    gameRunningController?.reportGameEvent(StringDecoder.decode(""))
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Non-null assertion holds because the binding was assigned on the previous line.
        binding =
            WanGameBusinessFragmentGameContainerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * 生存周期变化-onViewCreated
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must stay paired with the unregister in onDestroyView. EventBus rejects registering the
        // same subscriber twice, so a recreated view depends on that unregister.
        EventBus.getDefault().register(this)

        (bridgeInterface as? WebBridgeInterfaceImp)?.let {
            // Both flags default to false when no ad provider is configured.
            val enableH5RainbowPageReport =
                GameBusinessSdk.adProvider?.isFeatureEnabled(StringDecoder.decode(""), StringDecoder.decode("")) ?: false
            val enableH5RainbowImageUpload =
                GameBusinessSdk.adProvider?.isFeatureEnabled(StringDecoder.decode(""), StringDecoder.decode("")) ?: false
            // The screen check is enabled only when the page-report feature is on and the WebView
            // has no x5 extension, meaning it runs on the system engine.
            val checkWebScreen =
                enableH5RainbowPageReport && mWebView?.x5WebViewExtension == null
            it.shouldCheckWebScreen = checkWebScreen
            it.shouldUploadCheckWebScreen = enableH5RainbowImageUpload
        }

        GameBusinessSdk.addEventListener(fromAppDialogNotification)

        binding?.splashAdLoadingView?.callback = onSplashAdLoadingCallback

        // The environment-info text, filled in by finishGameLaunch, is visible only while the host
        // is active.
        binding?.gameEnvironmentInfo?.visibility =
            if (GameBusinessSdk.isHostActive())
                View.VISIBLE
            else
                View.GONE
    }

    /**
     * 是否需要开屏广告
     */
    abstract fun needSplashAd(): Boolean

    override fun initBridgeInterface() {
        // Replaces the bridge interface with one that routes calls through bridgeInterfaceProxy.
        // The cast in onViewCreated relies on this type.
        bridgeInterface = WebBridgeInterfaceImp(this, bridgeInterfaceProxy)
    }

    /**
     * 生存周期变化-onResume
     */
    override fun onResume() {
        super.onResume()
        context?.let {
            // Mirrors onPause: resuming leaves the scene that onPause entered on this session's
            // statistician.
            StatisticianLocator.findStatistician(it.toString())?.onExitScene(StringDecoder.decode(""))
        }
        val game = bridgeInterfaceProxy.currentGame
        // The game may be null here, and the builder receives it as-is.
        uiBuilder?.onResumeGame(game)
    }

    override fun onPause() {
        super.onPause()
        // The bridge stopped here is resumed by the SDK's onReady callback, not by onResume.
        bridgeInterfaceProxy.stopBridge()
        context?.let {
            StatisticianLocator.findStatistician(it.toString())?.onEnterScene(StringDecoder.decode(""))
        }
    }

    override fun onSyncTaskBegin(taskData: SessionData) {
        super.onSyncTaskBegin(taskData)
        // The three sync-task callbacks forward to the builder only when a current game exists.
        val game = bridgeInterfaceProxy.currentGame ?: return
        uiBuilder?.onSyncTaskBegin(game, taskData)
    }

    override fun onSyncTaskEnd(taskEnd: SyncTaskEnd) {
        super.onSyncTaskEnd(taskEnd)
        val game = bridgeInterfaceProxy.currentGame ?: return
        uiBuilder?.onSyncTaskEnd(game, taskEnd)
    }

    override fun onSyncTaskSuccess(taskSuccess: SessionConfig) {
        super.onSyncTaskSuccess(taskSuccess)
        val game = bridgeInterfaceProxy.currentGame ?: return
        uiBuilder?.onSyncTaskSuccess(game, taskSuccess)
    }

    override fun onSpeedPassRecordFinish() {
        super.onSpeedPassRecordFinish()
        uiBuilder?.onSpeedPassRecordFinish()
    }

    override fun onLoadGame(game: SessionConfig2) {
        super.onLoadGame(game)
        // Increments a per-game stored counter before loading.
        GamePrefs.incrementStoredCountThree(game.name)
        binding?.splashAdLoadingView?.loadGame(game)
        // A missing config gives an empty URL, which is still loaded. The value is kept so the
        // environment info can show it after launch.
        val url: String = game.config?.renderTemplate() ?: ""
        realEmbeddedGameUrl = url
        loadUrl(url)
        // Marked after loadUrl so the proxy's launch timing starts once the page request is
        // issued.
        bridgeInterfaceProxy.markLaunchStart()
    }

    override fun onLoadingBegin(game: SessionConfig2, startLoading: Boolean) {
        super.onLoadingBegin(game, startLoading)
        binding?.splashAdLoadingView?.loadingBegin(game, startLoading)
    }

    override fun onRequestGameSuccess(game: SessionConfig2) {
        // The builder must exist before bind and before needSplashAdWrapper on the last line,
        // because both read uiBuilder.
        createUIBuilder(game)
        binding?.customModelContainer?.let {
            uiBuilder?.bind(it, game)
        }
        context?.let {
            // The props scene manager and the statistician are found by the same context string
            // key used for the builder session.
            val manager = getPropsSceneManager(it.toString())
            manager?.enterGame(game)
            StatisticianLocator.findStatistician(it.toString())?.bindGameInfo(game)
        }
        GamePrefs.incrementDefaultCount()
        // Passes whether a splash ad is needed, so the splash view can choose to show an ad while
        // the game runs.
        binding?.splashAdLoadingView?.onRunningGame(game, needSplashAdWrapper())
    }

    override fun onRequestGameFailed(code: String, message: String) {
        // One specific failure code shows a blocking dialog whose confirm closes the page. Any
        // other code shows only a toast, and the page stays.
        if (code == StringDecoder.decode("")) {
            GameAbnormalTipsDialog.show(
                requireContext(),
                message,
                object : BaseCallback {
                    override fun onConfirm() {
                        exitPage()
                    }

                    override fun onDismiss() {
                        // 空实现
                    }
                })
        } else {
            context?.let {
                DimenUtils.showToast(it, message)
            }
        }
    }

    override fun sensorNeedTimeCy(activity_status: String) {
        val game = bridgeInterfaceProxy.currentGame
        // A missing game reports empty name and label and reads the stored count under the empty
        // key.
        val storedNum = GamePrefs.getStoredIntFour(game?.name ?: "")
        EventTracker2.report(
            activity_status,
            game?.name ?: "",
            game?.label ?: "",
            storedNum,
        )
    }

    private var gameWebRequestCall: WebRequestCall? = null

    override fun onCreateWebRequestCall(gameWebRequestCall: WebRequestCall?) {
        super.onCreateWebRequestCall(gameWebRequestCall)
        this.gameWebRequestCall = gameWebRequestCall
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // Uses the stored request call's response when both the call and the request exist. If
        // either is missing, or the call returns null, the elvis falls back to the default
        // handling.
        return gameWebRequestCall?.run {
            request?.run {
                call(request)
            }
        } ?: super.shouldInterceptRequest(view, request)
    }

    override fun shouldMonitorGame(): Boolean {
        // Monitoring is off without a current game or config.
        val game = bridgeInterfaceProxy.currentGame ?: return false
        return game.config?.isMonitorEnabled ?: false
    }

    /**
     * 初始化 UIBuilder
     */
    private fun createUIBuilder(game: SessionConfig2) {
        // The context string is the session key handed to every builder, matching the from check
        // in the SDK listener.
        val sessionKey = requireContext().toString()
        // Branch order decides the builder because the first true condition wins. Example: a
        // locked game whose config is also cached gets the speed-pass builder. A primary game gets
        // the store-audit item even when the ad provider is enabled.
        val uiBuilder: AuditViewBase = when {
            // UI Primary Game
            game.config?.isPrimary() == true -> {
                OutsideAppStoreAuditItem(
                    requireContext(),
                    sessionKey,
                    object : OutsideAppStoreAuditItem.ActionCallback {
                        override fun onAction(code: Int) {
                            exitPage()
                        }
                    }
                )
            }
                // A blocked ad provider yields the same store-audit item as a primary game, and
                // its action closes the page.
                GameBusinessSdk.adProvider?.isBlocked() == true -> {
                    OutsideAppStoreAuditItem(
                        requireContext(),
                        sessionKey,
                        object : OutsideAppStoreAuditItem.ActionCallback {
                            override fun onAction(code: Int) {
                                exitPage()
                            }
                        }
                    )
                }
                GameBusinessSdk.adProvider?.isEnabled() == true -> {

                // Its action opens the more dialog with no shortcut reward and the default level.
                OutsideMoreAuditItem(
                    requireContext(),
                    sessionKey,
                    object : OutsideMoreAuditItem.ActionCallback {
                        override fun onAction(code: Int) {
                            showMoreDialog("")
                        }
                    }
                )
            }

            // UI Locked Game
            game.config?.isLocked == true -> {
                SpeedPassOutsideGameUIBuilder(
                    requireContext(),
                    sessionKey,
                    object : SpeedPassOutsideGameUIBuilder.SpeedPassListener {
                        // Speed-pass start asks the view model to open a game with this game's own
                        // name and label.
                        override fun onSpeedPassStart() {
                            activity?.let { innerAct ->
                                @Suppress("CHECKED_COMPARISON")
                                GameContainerViewModel.getInstance(innerAct)
                                    .notifyOpenOtherGame(game, game.name, game.label)
                            }
                        }

                        override fun onSpeedPassEnd(needExit: Boolean) {
                            // When speed pass ends, the page closes immediately if needExit is
                            // set. Otherwise the speed-pass exit dialog is shown.
                            if (needExit) {
                                exitPage()
                            } else {
                                showExitGameDialogOnSpeedPass()
                            }
                        }
                    }
                )
            }

            // UI Cache Game
            game.config?.isCached == true -> {
                EnhancedRedPacketOutsideGameUIBuilder(
                    requireContext(),
                    sessionKey,
                    object : EnhancedRedPacketOutsideGameUIBuilder.UiCallback {
                        override fun onRewardClaimed() {
                            context?.let { innerContext ->
                                GameBusinessSdk.adProvider?.showRewardDialog(innerContext, StringDecoder.decode(""))
                            }
                        }

                        override fun onGameLaunched() {
                            context?.let { innerContext ->
                                GameBusinessSdk.adProvider?.showTipsDialog(innerContext, StringDecoder.decode(""))
                            }
                        }

                        override fun onSidebarClicked() {
                            exitPage()
                        }

                        override fun onAdResult(product: ProductInfo2) {
                            activity?.let { innerAct ->
                                @Suppress("CHECKED_COMPARISON")
                                GameContainerViewModel.getInstance(innerAct)
                                    .notifyOpenOtherGame(game, product.productId, product.name)
                            }
                        }

                        override fun onTaskUpdated(code: Int, taskInfo: GameTaskReward?) {
                            showExitGameDialogOnEnhancedRedPacket(code, taskInfo)
                        }

                        override fun onDismissed() {
                            context?.let { innerContext ->
                                GameBusinessSdk.adProvider?.showExitDialog(innerContext, StringDecoder.decode(""))
                            }
                        }
                    }
                ).apply {
                    // Observers are tied to the fragment's lifecycle. Each emission reads the
                    // current game at that moment and is skipped without a context or game.
                    rewardLiveData.observe(this@GameContainerFragment) {
                        val currentContext = this@GameContainerFragment.context ?: return@observe
                        val currentGame = bridgeInterfaceProxy.currentGame ?: return@observe
                        GameBusinessSdk.adProvider?.reportRewardState(currentContext, currentGame.name, currentGame.label, it.isFirstReward, it.from, sessionKey)
                    }
                    pendingRewardLiveData.observe(this@GameContainerFragment) {
                        val currentContext = this@GameContainerFragment.context ?: return@observe
                        val currentGame = bridgeInterfaceProxy.currentGame ?: return@observe
                        GameBusinessSdk.adProvider?.reportPendingState(currentContext, currentGame.name, currentGame.label, it.isFirstReward, it.from, sessionKey)
                    }
                }
            }

            // UI AutoPlay
            game.config?.isAutoPlay == true -> {
               RedPacketOutsideGameUIBuilder(
                   requireContext(),
                   sessionKey,
                   object : RedPacketOutsideGameUIBuilder.ActionListener {
                       // The reward-view type is passed into the currentGameLevel parameter of
                       // showMoreDialog.
                       override fun onRewardReceived(taskRewardId: String, rewardViewType: Int) {
                           showMoreDialog(taskRewardId, rewardViewType)
                       }

                       override fun onDismiss() {
                           bridgeInterfaceProxy.pauseBridge()
                       }
                   }
               ).apply {
                   resultLiveData.observe(this@GameContainerFragment) {
                       val currentContext = this@GameContainerFragment.context ?: return@observe
                       val currentGame = bridgeInterfaceProxy.currentGame ?: return@observe
                       // The report uses the game current at emission time, while the tracking
                       // params below use the game captured when the builder was created.
                       GameBusinessSdk.adProvider?.reportRedPacketResult(currentContext, currentGame.name, currentGame.label, it.isGetRewards, it.rewards, it.from, sessionKey)
                       val params = JSONObject().apply {
                           put(StringDecoder.decode(""), StringDecoder.decode(""))
                           put(StringDecoder.decode(""), StringDecoder.decode(""))
                           put(StringDecoder.decode(""), game.name)
                           put(StringDecoder.decode(""), game.label)
                       }
                       @Suppress("CheckResult")
                       EventTracker2.track(StringDecoder.decode(""), params)
                   }
                   stateLiveData.observe(this@GameContainerFragment) {
                       val currentContext = this@GameContainerFragment.context ?: return@observe
                       val currentGame = bridgeInterfaceProxy.currentGame ?: return@observe
                       // The identifier falls back to -1 when the current game has no config.
                       GameBusinessSdk.adProvider?.reportRedPacket(currentContext, currentGame.config?.identifier ?: -1, currentGame.name, currentGame.label, it.amountValue, it.taskId, it.level, it.count, it.isFirst, it.bonus, it.flag, sessionKey)
                       val params = JSONObject().apply {
                           put(StringDecoder.decode(""), StringDecoder.decode(""))
                           put(StringDecoder.decode(""), StringDecoder.decode(""))
                           put(StringDecoder.decode(""), game.name)
                           put(StringDecoder.decode(""), game.label)
                       }
                       @Suppress("CheckResult")
                       EventTracker2.track(StringDecoder.decode(""), params)
                   }
               }
           }

            // Other Games
            else -> {
                OutsideTaskRewardItem(
                    requireContext(),
                    sessionKey,
                    object : OutsideTaskRewardItem.ActionCallback {
                        override fun onAction() {
                            // The more dialog opens first, and the tracking event is sent
                            // afterwards.
                            showMoreDialog()
                            val params = JSONObject().apply {
                                put(StringDecoder.decode(""), StringDecoder.decode(""))
                                put(StringDecoder.decode(""), StringDecoder.decode(""))
                                put(
                                    StringDecoder.decode(""),
                                    game.name
                                )
                                put(
                                    StringDecoder.decode(""),
                                    game.label
                                )
                            }
                            @Suppress("CheckResult", "LocalVariableName")
                            EventTracker2.track(
                                StringDecoder.decode(""),
                                params
                            )
                        }
                    }
                ).apply {
                    rewardLiveData.observe(this@GameContainerFragment) {
                        val currentContext = this@GameContainerFragment.context ?: return@observe
                        val currentGame = bridgeInterfaceProxy.currentGame ?: return@observe
                        // This path always reports the first-reward flag as false and the last two
                        // detail fields as empty strings.
                        GameBusinessSdk.adProvider?.reportRedPacket(currentContext, currentGame.config?.identifier ?: -1, currentGame.name, currentGame.label, it.amountValue, it.taskId, it.level, it.count, false, "", "", sessionKey)
                        val params = JSONObject().apply {
                            put(StringDecoder.decode(""), StringDecoder.decode(""))
                            put(StringDecoder.decode(""), StringDecoder.decode(""))
                            put(StringDecoder.decode(""), game.name)
                            put(StringDecoder.decode(""), game.label)
                        }
                        @Suppress("CheckResult", "LocalVariableName")
                        EventTracker2.track(StringDecoder.decode(""), params)
                    }
                }
            }
        }
        // Assigned only after construction and observer setup, so code reading the property never
        // sees a half-built builder.
        this.uiBuilder = uiBuilder
    }

    /**
     * 暂停视频
     */
    override fun pauseVideo() {
    }

    /**
     * 播放视频
     */
    override fun resumeVideo() {
    }

    /**
     * 播放上一个视频
     */
    override fun playLastVideo() {
    }

    /**
     * Like the three video hooks above, these video, question and dialog hooks do nothing in this
     * container.
     */
    override fun setUserGenderVideoType(userGender: String) {
    }

    override fun setUserAgeVideoType(userAge: String) {
    }

    override fun playNextVideo() {
    }

    override fun setVideoQuestionListener(listener: JsCallback) {
    }

    override fun reportAnswer(index: Int) {
    }

    override fun showVideoView() {
    }

    override fun showNoNetworkDialog() {
    }

    override fun hideVideoView() {
    }

    override fun getWebViewContainer(): ViewGroup? {
        // These container lookups return null when no binding exists.
        return binding?.webviewContainer
    }

    override fun getRootView(): View? {
        return binding?.root
    }

    override fun getFeedAdContainer(): ViewGroup? {
        return binding?.feedAdContainer
    }

    private fun needSplashAdWrapper(): Boolean {
        // A splash ad is needed only when the subclass asks for one and the builder agrees. With
        // no builder this is false.
        return needSplashAd() && uiBuilder?.needsSplash() == true
    }

    private fun showMoreDialog(
        nextTaskReward4Shortcut: String = "",
        currentGameLevel: Int = -1
    ) {
        // Shows nothing without an attached activity or a current game.
        val activity = activity ?: return

        val game = bridgeInterfaceProxy.currentGame ?: return
        GameExitMoreDialog.show(
            activity,
            game,
            nextTaskReward4Shortcut,
            currentGameLevel,
            object : GameExitMoreDialog.GameExitCallback {
                override fun onExit() {
                    exitPage()
                }

                override fun onShortcutReward(taskRewardViewType: String) {
                    // A shortcut reward reopens the same game through the controller, passing the
                    // chosen task-reward view type.
                    context?.let { c ->
                        GameContainerController.getInstance().openGame(
                            c,
                            game.name,
                            game.label,
                            game.config?.imageUrlText.orEmpty(),
                            taskRewardViewType
                        )
                    }
                }

                override fun onGameSelected(product: ProductInfo2) {
                    @Suppress("CHECKED_COMPARISON")
                    this@GameContainerFragment.activity?.let { act ->
                        GameContainerViewModel.getInstance(act).notifyOpenOtherGame(game, product.productId, product.name)
                    }
                }
            }
        )
    }

    /**
     * The first parameter arrives as a level from onTaskUpdated's code or from the builder's
     * current task-reward id, and the dialog receives it as-is.
     */
    private fun showExitGameDialogOnEnhancedRedPacket(
        currentGameLevel: Int = -1,
        mTaskInfo: GameTaskReward?
    ) {
        val activity = activity ?: return

        val game = bridgeInterfaceProxy.currentGame ?: return

        GameEnhanceRedPacketExitMoreDialog.show(
            activity,
            game,
            mTaskInfo,
            currentGameLevel,
            object : GameEnhanceRedPacketExitMoreDialog.ExitCallback {
                // Dismissing this dialog closes the page, unlike the speed-pass dialog, whose
                // dismiss does nothing.
                override fun onDismiss() {
                    exitPage()
                }

                override fun onGameSelected(product: ProductInfo2) {
                    @Suppress("CHECKED_COMPARISON")
                    this@GameContainerFragment.activity?.let { act ->
                        GameContainerViewModel.getInstance(act).notifyOpenOtherGame(game, product.productId, product.name)
                    }
                }
            })
    }

    private fun showExitGameDialogOnSpeedPass() {
        val activity = activity ?: return

        val game = bridgeInterfaceProxy.currentGame ?: return

        GameSpeedPassExitMoreDialog.show(
            activity,
            game,
            object : BaseCallback {
                /**
                 * 点击退出游戏按钮
                 */
                override fun onConfirm() {
                    exitPage()
                }

                override fun onDismiss() {
                    // 空实现
                }
            })
    }

    override fun exitPage() {
        // Closing the page finishes the whole hosting activity.
        activity?.finish()
    }

    /**
     * Set in onLoadGame and shown in the environment info after the first launch.
     */
    private var realEmbeddedGameUrl:String = ""

    /**
     * 销毁
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the setup from onViewCreated and createUIBuilder: splash view, builder, bridge
        // proxy, SDK listener and EventBus.
        binding?.splashAdLoadingView?.dispose()
        uiBuilder?.release()
        bridgeInterfaceProxy.release()
        GameBusinessSdk.removeEventListener(fromAppDialogNotification)
        EventBus.getDefault().unregister(this)
    }

    override fun finishGameLaunch() {
        super.finishGameLaunch()

        // During the first load, completing the launch may have to wait for the splash ad. On
        // later loads it completes immediately.
        if (isFirstLoadGame) {
            isFinishGameLaunch = true
            // If the splash is needed but not yet closed, this only reports, and the splash close
            // listener completes the launch later. Example: the game finishes at 3 s and the
            // splash closes at 5 s, so completion happens at 5 s.
            if (needSplashAdWrapper()) {
                if(isFinishSplashAd){
                    gameRunningController?.reportGameEvent(StringDecoder.decode(""))
                    callUIBuilderFinishGameLaunch()
                }else{
                    gameRunningController?.reportGameEvent(StringDecoder.decode(""))
                }
            } else {
                gameRunningController?.reportGameEvent(StringDecoder.decode(""))
                callUIBuilderFinishGameLaunch()
            }
        } else {
            gameRunningController?.reportGameEvent(StringDecoder.decode(""))
            callUIBuilderFinishGameLaunch()
        }


        // The first-load bookkeeping below runs once, since the flag is cleared right away.
        // markLoadError may already have cleared it, in which case no success report is sent.
        if (isFirstLoadGame) {
            isFirstLoadGame = false
            val game = bridgeInterfaceProxy.currentGame
            GamePrefs.incrementStoredCountFour(game?.name ?: "")
            // Reverses the default-count increment made in onRequestGameSuccess.
            GamePrefs.decrementDefaultCount()
            game?.let {
                ApiClient2.reportDevice(game.name)
            }
            // Preloading is requested with the game's enabled flag, defaulting to false.
            GameBusinessSdk.preloadAndStart(game?.config?.isEnabled ?: false)
            // Both durations are in milliseconds and measured from startRecordFirstLoadTime.
            // loadTime4User may be shorter after a background period.
            val loadTime = System.currentTimeMillis() - firstLoadGameStartTime
            val loadTime4User = System.currentTimeMillis() - firstLoadGameStartTime4User
            if (GameBusinessSdk.isHostActive()) {
                val infoSb = StringBuilder()
                infoSb.append((game?.name ?: "") + "\n")
                infoSb.append((game?.label ?: "") + "\n")
                infoSb.append(StringDecoder.decode("") + (game?.config?.isEnabled ?: false).toString() + "\n")
                infoSb.append(StringDecoder.decode("") + (game?.config?.isVisible ?: false).toString() + "\n")
                infoSb.append(StringDecoder.decode("") + loadTime + "\n")
                infoSb.append(StringDecoder.decode("") + loadTime4User + "\n")
                // The engine version line is appended only when the WebView runs with the x5
                // extension.
                if (mWebView?.x5WebViewExtension != null) {
                    infoSb.append(StringDecoder.decode("") + QbSdk.getTbsVersion(context))
                    infoSb.append("\n")
                } else {
                    infoSb.append(StringDecoder.decode(""))
                }
                infoSb.append(StringDecoder.decode("") + realEmbeddedGameUrl + "\n")
                binding?.gameEnvironmentInfo?.text = infoSb.toString()
            } else
                binding?.gameEnvironmentInfo?.text = ""

            val map: JSONObject = JSONObject().apply {
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), game?.label ?: "")
                put(StringDecoder.decode(""), game?.name ?: "")
                put(StringDecoder.decode(""), game?.name ?: "")
                put(StringDecoder.decode(""), game?.label ?: "")
                // Durations are reported in seconds as floats. Example: 2500 ms gives 2.5.
                put(StringDecoder.decode(""), loadTime4User * 1f / 1000)
                put(StringDecoder.decode(""), loadTime * 1f / 1000)
            }
            AppLogger.e(StringDecoder.decode("") + loadTime)
            map.put(StringDecoder.decode(""), game?.config?.isEnabled ?: false)
            map.put(StringDecoder.decode(""), game?.config?.isVisible ?: false)
            map.put(StringDecoder.decode(""), GamePrefs.getStoredIntFive(game?.name ?: ""))
            map.put(StringDecoder.decode(""), GamePrefs.getStoredIntFour(game?.name ?: ""))
            map.put(StringDecoder.decode(""), mWebView?.x5WebViewExtension != null)
            map.put(StringDecoder.decode(""), QbSdk.getTbsVersion(context))
            map.put(StringDecoder.decode(""), GamePrefs.consumeDefaultFlag())
            // A toast with the load time and engine is shown only while the host is active.
            if (GameBusinessSdk.isHostActive()) {
                val extra = StringBuilder().apply {
                    val isX5 = mWebView?.x5WebViewExtension != null
                    append(if (isX5) StringDecoder.decode("") else StringDecoder.decode(""))
                    append(" ")
                    if (isX5) {
                        append(StringDecoder.decode(""))
                        append(QbSdk.getTbsVersion(context))
                    }
                }.toString()
                ToastUtils.showLong(StringDecoder.decode("") + loadTime + StringDecoder.decode("") + extra)
            }
            EventTracker2.track(
                StringDecoder.decode(""),
                map
            )
        }
    }

    /**
     * 记录请求首次请求游戏，走到展示游戏的时间消耗
     */
    fun startRecordFirstLoadTime() {
        // Has no effect once the first load has ended, so later loads never reset the first-load
        // clocks.
        if (!isFirstLoadGame) return
        firstLoadGameStartTime = System.currentTimeMillis()
        firstLoadGameStartTime4User = System.currentTimeMillis()
    }

    fun startLoading() {
        binding?.splashAdLoadingView?.showAndLoading()
    }

    override fun hideErrorView() {
        errorView?.visibility = View.GONE
    }

    override fun showErrorView() {
        // A ViewStub can inflate only once, so the view inflated the first time is reused on later
        // calls.
        val errorLayout = this.errorView ?: view?.findViewById<ViewStub>(R.id.view_stub_error)?.inflate()
        this.errorView = errorLayout
        errorLayout?.run {
            findViewById<ImageView>(R.id.ivRetry)?.setOnClickListener {
                // Retry reloads the page, and the error view stays visible until hideErrorView
                // runs.
                reload()
            }
            visibility = View.VISIBLE
        }
        // Showing the error counts as the end of the first load for reporting.
        markLoadError()
    }

    fun markLoadError() {
        // Runs at most once, and never after a successful first launch, because both paths clear
        // the same flag.
        if (!isFirstLoadGame) {
            return
        }
        isFirstLoadGame = false
        val game = bridgeInterfaceProxy.currentGame
        val map: JSONObject = JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), game?.label ?: "")
            put(StringDecoder.decode(""), game?.name ?: "")
            put(StringDecoder.decode(""), game?.name ?: "")
            put(StringDecoder.decode(""), game?.label ?: "")
            put(StringDecoder.decode(""), game?.config?.isEnabled ?: false)
            put(StringDecoder.decode(""), game?.config?.isVisible ?: false)
        }
        @Suppress("CheckResult")
        EventTracker2.track(StringDecoder.decode(""), map)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGameLifecycleCallback(event: GameLifecycleEvent) {
        // Only a DWebView receives the foreground or background script. With any other WebView
        // type, nothing runs.
        if (event.isForeground) {
            val webView: DWebView? = mWebView as? DWebView
            webView?.evaluateJavascript(StringDecoder.decode(""))
        } else {
            val webView: DWebView? = mWebView as? DWebView
            webView?.evaluateJavascript(StringDecoder.decode(""))
        }
    }

    /**
     * 切换游戏时调用
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchGame(event: SwitchGameEvent) {
        // Switching opens the target product through the view model and is ignored when no game is
        // current.
        AppLogger.e(StringDecoder.decode("") + event)
        val game = bridgeInterfaceProxy.currentGame ?: return
        @Suppress("CHECKED_COMPARISON")
        activity?.run {
            GameContainerViewModel.getInstance(this).notifyOpenOtherGame(game, event.productId, event.name)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppFrontEvent(event: AppFrontEvent) {
        AppLogger.e(StringDecoder.decode(""))
        // Only while the first load is still pending does returning to the foreground report an
        // event and restart the user-facing timer.
        if (isFirstLoadGame && !bGameLoaded) {
            gameRunningController?.reportGameEvent(StringDecoder.decode(""))
            firstLoadGameStartTime4User = System.currentTimeMillis()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppBackEvent(event: AppBackEvent) {
        AppLogger.e(StringDecoder.decode(""))
        // Leaving the app before the first load finishes is tracked with the same game fields as a
        // load error.
        if (isFirstLoadGame && !bGameLoaded) {
            val game = bridgeInterfaceProxy.currentGame
            val map: JSONObject = JSONObject().apply {
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), game?.label ?: "")
                put(StringDecoder.decode(""), game?.name ?: "")
                put(StringDecoder.decode(""), game?.name ?: "")
                put(StringDecoder.decode(""), game?.label ?: "")
                put(StringDecoder.decode(""), game?.config?.isEnabled ?: false)
                put(StringDecoder.decode(""), game?.config?.isVisible ?: false)
            }
            @Suppress("CheckResult")
            EventTracker2.track(StringDecoder.decode(""), map)
        }
    }

    override fun onDownloadOfflinePackageProgress(progress: Float) {
        super.onDownloadOfflinePackageProgress(progress)
        // Offline-package download progress is passed to the splash view.
        binding?.splashAdLoadingView?.updateDownloadProgress(progress)
    }

    /**
     * 游戏加载完成的时候调用UIBuilder的onGameReady方法
     */
    fun callUIBuilderFinishGameLaunch() {
        // 游戏加载成功,隐藏广告
        binding?.splashAdLoadingView?.hide()
        // The splash is hidden even without a current game. The builder is notified and the
        // statistician started only when a game is known.
        bridgeInterfaceProxy.currentGame?.let {
            uiBuilder?.onGameReady(it)
            context?.run {
                StatisticianLocator.findStatistician(toString())?.start(this)
            }
        }
    }

    override fun onVideoAdGetReward(reward: RewardAmount) {
        super.onVideoAdGetReward(reward)
        // Video rewards go to the builder, if one exists.
        uiBuilder?.onVideoRewardGot(reward)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?) {
        super.onConsoleMessage(consoleMessage)
        // Only a console message equal to one specific value is tracked. Any exception while
        // building or sending the event is swallowed.
        if (consoleMessage?.message() == StringDecoder.decode("")) {
            try {
                val game = bridgeInterfaceProxy.currentGame
                val map = JSONObject().apply {
                    put(StringDecoder.decode(""), game?.name ?: "")
                    put(StringDecoder.decode(""), game?.label ?: "")
                }
                @Suppress("CheckResult")
                EventTracker2.track(StringDecoder.decode(""), map)
            } catch (e: Exception) {
            }
        }
    }

    override fun onArpuThresholdReached(isReached: Boolean) {
        super.onArpuThresholdReached(isReached)
        // Threshold changes are forwarded to the builder.
        uiBuilder?.onArpuChanged(isReached)
    }

    override fun onBackPressed(): Boolean {
        // With a blocked ad provider, the press is left unhandled so the host's default back
        // behavior applies.
        if (GameBusinessSdk.adProvider?.isBlocked() == true) {
            return false
        }
        // The base class handles the press first. If it does not, and the game has not loaded,
        // false is returned so the default behavior runs.
        if (!super.onBackPressed()) {
            if (!bGameLoaded) {
                return false
            }
            // The exit dialog follows the builder type. The enhanced builder's current task-reward
            // id is passed as its level.
            when (val builder = uiBuilder) {
                is RedPacketOutsideGameUIBuilder -> showMoreDialog(currentGameLevel = builder.getCurrentIndex())
                is EnhancedRedPacketOutsideGameUIBuilder -> showExitGameDialogOnEnhancedRedPacket(builder.currentTaskRewardId, builder.gameTaskReward)
                is SpeedPassOutsideGameUIBuilder -> showExitGameDialogOnSpeedPass()
                else -> showMoreDialog(currentGameLevel = -1)
            }
        }
        // Returning true tells the caller the press was consumed, including when the base class
        // handled it.
        return true
    }

    override fun onRenderProcessGone(view: WebView?, detail: WebViewClient.RenderProcessGoneDetail?): Boolean {
        // 返回 true 表示我们处理了，防止应用崩溃
        if (isRenderProcessGoneHandled)
            return true
        isRenderProcessGoneHandled = true
        gameRunningController?.reportGameEvent(StringDecoder.decode(""))
        // The dialog is built on the UI thread, and its button finishes the activity.
        ThreadUtils.runOnUiThread {
            AlertDialog.Builder(requireContext())
                .setTitle(StringDecoder.decode(""))
                .setMessage(StringDecoder.decode(""))
                .setPositiveButton(StringDecoder.decode("")) { _, _ ->
                    requireActivity().finish()
                }
                .show()
        }
        return true
    }

    /**
     * Starts false and is set by the first onRenderProcessGone call.
     */
    private var isRenderProcessGoneHandled = false
}
