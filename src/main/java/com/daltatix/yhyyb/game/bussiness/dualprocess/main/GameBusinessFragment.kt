/*
 * Hosts one game container screen: it inflates the container layout, binds a separate game process
 * service, and drives an outside-game UI builder through the game's load lifecycle. The context's
 * toString() is a per-container token for the Koin scope, statisticians, props manager, event
 * queues and broadcasts, so all of these stay tied to one activity. startLoadGame dispatches the
 * game request. onRequestGameSuccess then picks and binds a uiBuilder, and onLoadGame records the
 * embedded url. finishGameLaunch hides the loading view and reports first-load timings once the
 * launch and, if needed, the splash ad have both finished. Back presses, bridge callbacks and
 * EventBus events go to the builder or to an exit dialog chosen by the builder's type.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import com.app.ApiClient2
import com.app.AppBackEvent
import com.app.AppFrontEvent
import com.app.AuditViewBase
import com.app.BaseCallback
import com.app.BroadcastSender
import com.app.DimenUtils
import com.app.EventTracker2
import com.app.GameLaunchResult
import com.app.LaunchResult
import com.app.GameLifecycleEvent
import com.app.GamePrefs
import com.app.GameProcessInterface
import com.app.GameTaskReward
import com.app.GameWebRequestCall
import com.app.JsCallback
import com.app.Logger2
import com.app.OutsideAppStoreAuditItem
import com.app.ProductInfo2 as Product
import com.app.RewardAmount
import com.app.SessionConfig
import com.app.SessionConfig2
import com.app.SessionData
import com.app.OutsideMoreAuditItem as ShowMoreAuditItem
import com.app.StatisticianLocator
import com.app.StringDecoder
import com.app.SwitchGameEvent
import com.app.SyncTaskEndInfo
import com.app.OutsideTaskRewardItem as TaskRewardAuditItem
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.GameAbnormalTipsDialog
import com.daltatix.yhyyb.game.bussiness.container.GameContainerBridgeInterfaceProxy
import com.daltatix.yhyyb.game.bussiness.container.GameContainerViewModel
import com.daltatix.yhyyb.game.bussiness.container.GameExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.container.builder.EnhancedRedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.RedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.SpeedPassOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhanceRedPacketExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPassExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessFragmentGameContainerBinding
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessService
import com.daltatix.yhyyb.game.bussiness.fragment.GameBaseFragment
import com.daltatix.yhyyb.game.bussiness.utils.debug.GameDebugFloat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

/**
 * The fragment is its own ServiceConnection, so the instance passed to bindService in
 * onViewCreated is the one passed to unbindService in onDestroyView.
 */
class GameBusinessFragment : GameBaseFragment(), ServiceConnection {

    /**
     * Assigned in onCreateView; every use is null-safe because bridge callbacks can arrive before
     * the view is inflated.
     */
    private var binding: WanGameBusinessFragmentGameContainerBinding? = null

    /**
     * 当前游戏外部 UI 构建器。
     */
    var uiBuilder: AuditViewBase? = null

    /**
     * Read from the arguments on first use and compared in needSplashAd; other methods read the
     * same argument directly each time.
     */
    private val runType by lazy {
        arguments?.getString(StringDecoder.decode("")) ?: StringDecoder.decode("")
    }

    /**
     * 创建 Bridge 服务通信接口，从当前容器的 Koin scope 中获取
     */
    val bridgeInterfaceProxy: GameContainerBridgeInterfaceProxy by lazy {
        // The scope id is the context's toString(), so each hosting activity has its own proxy.
        // Calling requireContext() means a first access before attach throws
        // IllegalStateException. The fragment is passed as the injection parameter, and the inner
        // delegate resolves when proxy is read on the last line.
        val scope = getKoin().getScope(requireContext().toString())
        val proxy by scope.inject<GameContainerBridgeInterfaceProxy> {
            parametersOf(this@GameBusinessFragment)
        }
        proxy
    }

    /**
     * 当前游戏实际加载的内嵌游戏 Url
     */
    private var realEmbeddedGameUrl = ""

    /**
     * Set by startRecordFirstLoadTime; finishGameLaunch subtracts it from the current time and
     * reports the result in seconds, so 2500 ms becomes 2.5.
     */
    private var firstLoadGameStartTime: Long = 0

    /**
     * 第一次加载游戏的开始时间（用户视角），App 回到前台时重新计时
     */
    private var firstLoadGameStartTime4User: Long = 0

    /**
     * Cleared after the first launch report or the first load error, so first-load counters,
     * timing and tracking run at most once per fragment instance.
     */
    var isFirstLoadGame = true

    /**
     * 是否结束启动加载游戏了
     */
    var isFinishGameLaunch = false

    /**
     * Set by SplashAdLoadingListener when the splash view closes. Together with isFinishGameLaunch
     * it makes callUIBuilderFinishGameLaunch run on whichever of the two events happens second.
     */
    var isFinishSplashAd = false

    /**
     * 创建 AppDialogCallback 相关服务事件监听
     */
    private val fromAppDialogNotification by lazy {
        // Lazy, so the instance added in onViewCreated is the same one removed in onDestroyView.
        AppDialogNotificationListener(this)
    }

    /**
     * 创建 SplashCloseListener 相关服务事件监听
     */
    private val onSplashAdLoadingCallback by lazy {
        // Installed as the splash loading view's close callback in onViewCreated.
        SplashAdLoadingListener(this)
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // Only the first connection is processed; later ones only log. isBindGameProcess is not
        // reset here, in binderDied or in onServiceDisconnected.
        if (isBindGameProcess) {
            Logger2.d(StringDecoder.decode(""))
            return
        }
        Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
        gameProcessInterface = GameProcessInterface.Stub.asInterface(service)
        isBindGameProcess = true
        // The death recipient is registered on the raw binder before any call is made through the
        // interface.
        service?.linkToDeath(gameProcessDeathRecipient, 0)
        val token = requireContext().toString()
        val runType =
            arguments?.getString(StringDecoder.decode("")) ?: ""
        Logger2.log(
            StringDecoder.decode(""),
            StringDecoder.decode("") + runType + StringDecoder.decode("")
        )
        // isRunning is a binder call. Comparing with true treats a null interface as not running,
        // in which case only a log line is written and nothing is broadcast.
        if (gameProcessInterface?.isRunning(runType) == true) {
            Logger2.log(
                StringDecoder.decode(""),
                StringDecoder.decode("") + token + StringDecoder.decode("") + runType
            )
            BroadcastSender.sendMessage(token, runType)
        } else {
            Logger2.log(
                StringDecoder.decode(""),
                StringDecoder.decode("") + runType + StringDecoder.decode("")
            )
        }
    }

    /**
     * When the game process dies, the recipient logs the run type and unlinks itself from the
     * stored interface's binder.
     */
    private val gameProcessDeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            val runType =
                arguments?.getString(StringDecoder.decode("")) ?: ""
            Logger2.i(StringDecoder.decode("") + runType)
            gameProcessInterface?.asBinder()?.unlinkToDeath(this, 0)
        }
    }

    /**
     * Only the interface reference is dropped.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        Logger2.d(StringDecoder.decode(""))
        gameProcessInterface = null
    }

    override fun initBridgeInterface() {}

    /** 展示异常提示. */
    override fun showNoNetworkDialog() {}

    /**
     * 展示游戏请求异常页面，点击重试后重新加载。
     */
    override fun showErrorViewFromGP() {
        super.showErrorViewFromGP()

        // The error stub is inflated once; later calls reuse the stored view and only make it
        // visible again.
        if (errorView == null) {
            errorView = view?.findViewById<ViewStub?>(R.id.view_stub_error)?.inflate()
        }
        errorView?.let { errorView ->
            val ivRetry = errorView.findViewById<ImageView>(R.id.ivRetry)
            ivRetry?.setOnClickListener {
                reload()
            }
            errorView.visibility = View.VISIBLE
        }
        // On the first load this sends the failure event and clears isFirstLoadGame, so a later
        // finishGameLaunch skips the timing report.
        markLoadError()
    }

    /**
     * 隐藏游戏请求异常页面。
     */
    override fun hideErrorViewFromGP() {
        super.hideErrorViewFromGP()
        errorView?.visibility = View.GONE
    }

    @Deprecated("use finishGameLaunch(webViewKernelType: WebViewKernelType) instead")
    override fun finishGameLaunch() {}

    /**
     * 游戏启动完成回调，首次加载时上报加载耗时。
     */
    override fun finishGameLaunch(au: GameLaunchResult) {
        super.finishGameLaunch(au)
        // On the first launch the builder is notified only when no splash ad is needed or the
        // splash has already closed; otherwise SplashAdLoadingListener.onClosed makes the call
        // later. Later launches notify at once.
        if (isFirstLoadGame) {
            isFinishGameLaunch = true
            if (needSplashAdWrapper()) {
                if (isFinishSplashAd) {
                    Logger2.i(StringDecoder.decode(""))
                    callUIBuilderFinishGameLaunch()
                } else {
                    Logger2.i(StringDecoder.decode(""))
                }
            } else {
                Logger2.i(StringDecoder.decode(""))
                callUIBuilderFinishGameLaunch()
            }
        } else {
            Logger2.i(StringDecoder.decode(""))
            callUIBuilderFinishGameLaunch()
        }
        // The block above left the flag unchanged, so this runs in the same call and clears it.
        // That makes the counters, device report, preload and timing event one-time.
        if (isFirstLoadGame) {
            isFirstLoadGame = false

            val config = bridgeInterfaceProxy.currentGame
            // Decrements the default counter that onRequestGameSuccess increments, and raises the
            // per-game counter under the game's name, or an empty key when there is no current
            // game.
            GamePrefs.incrementStoredCountFour(config?.name ?: "")
            GamePrefs.decrementDefaultCount()
            config?.let {
                ApiClient2.reportDevice(it.name)
            }
            GameBusinessSdk.preloadAndStart(config?.config?.isEnabled ?: false)

            // Two durations: one from startRecordFirstLoadTime, and one from the user-facing start
            // that onAppFrontEvent resets whenever the app returns to the foreground during
            // loading.
            val currentTimeMillis =
                System.currentTimeMillis() - firstLoadGameStartTime
            val isUserFirstLoadGameTime =
                System.currentTimeMillis() - firstLoadGameStartTime4User
            // The environment text is filled only when the host is active, which matches the
            // visibility set in onViewCreated; otherwise it is cleared.
            if (GameBusinessSdk.isHostActive) {
                val infoBuilder = StringBuilder()
                    .append("${config?.name ?: ""}\n")
                    .append("${config?.label ?: ""}\n")
                    .append(StringDecoder.decode("") + "${config?.config?.isEnabled ?: false}\n")
                    .append(StringDecoder.decode("") + "${config?.config?.isVisible ?: false}\n")
                    .append(StringDecoder.decode("") + "$currentTimeMillis\n")
                    .append(StringDecoder.decode("") + "$isUserFirstLoadGameTime\n")

                // The launch error code is appended only for LaunchResult.Error.
                if (au is LaunchResult.Error) {
                    infoBuilder.append(StringDecoder.decode("") + "${au.code}\n")
                } else {
                    infoBuilder.append(StringDecoder.decode(""))
                }

                infoBuilder.append(StringDecoder.decode(""))
                    .append(StringDecoder.decode("") + "$realEmbeddedGameUrl\n")

                binding?.gameEnvironmentInfo?.text = infoBuilder.toString()
            } else {
                binding?.gameEnvironmentInfo?.text = ""
            }

            val params = JSONObject().apply {
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), "${config?.label ?: ""}")
                put(StringDecoder.decode(""), "${config?.name ?: ""}")
                put(StringDecoder.decode(""), "${config?.name ?: ""}")
                put(StringDecoder.decode(""), "${config?.label ?: ""}")
                put(
                    StringDecoder.decode(""),
                    ((1f * isUserFirstLoadGameTime) / 1000).toFloat()
                )
                put(
                    StringDecoder.decode(""),
                    ((1f * currentTimeMillis) / 1000).toFloat()
                )
                Logger2.d(StringDecoder.decode("") + currentTimeMillis)
                put(StringDecoder.decode(""), config?.config?.isEnabled ?: false)
                put(StringDecoder.decode(""), config?.config?.isVisible ?: false)
                put(
                    StringDecoder.decode(""),
                    GamePrefs.getStoredIntFive(config?.name ?: "")
                )
                put(
                    StringDecoder.decode(""),
                    GamePrefs.getStoredIntFour(config?.name ?: "")
                )
                put(StringDecoder.decode(""), au is LaunchResult.Error)
                // A launch code that is not numeric is sent as 0.
                put(StringDecoder.decode(""), au.code.toIntOrNull() ?: 0)
                put(StringDecoder.decode(""), true)
            }

            EventTracker2.track(
                StringDecoder.decode(""),
                params
            )
        }
    }

    // ===================================================================================================
    // ============= 游戏生命周期回调相关 API，游戏生命周期变动后会回调此 API，游戏 UI 进行适配调整 ==========
    // ===================================================================================================

    /**
     * 请求游戏返回成功后回调 API。
     *
     * @param config 请求游戏返回的 config 数据。
     */
    override fun onRequestGameSuccess(config: SessionConfig2) {
        // The builder must exist before it binds into the custom container and before the splash
        // view runs, because needSplashAdWrapper reads uiBuilder.
        createUIBuilder(config)
        binding?.customModelContainer?.let { container ->
            uiBuilder?.bind(container, config)
        }
        // The props manager and statistician are looked up by the container token and skipped when
        // none is registered.
        context?.let {
            val token = it.toString()
            getPropsSceneManager(token)?.enterGame(config)
            StatisticianLocator.findStatistician(token)?.bindGameInfo(config)
        }

        GamePrefs.incrementDefaultCount()

        binding?.splashAdLoadingView?.onRunningGame(
            config,
            needSplashAdWrapper()
        )
    }

    /**
     * 请求游戏返回失败后回调 API。
     */
    override fun onRequestGameFailed(code: String, message: String) {
        // One failure code shows a tips dialog whose confirm exits the page, and every other code
        // only shows the message as a toast. The dialog branch uses requireContext(), which throws
        // when detached, while the toast branch skips silently.
        if (code == StringDecoder.decode("")) {
            val exitContext = requireContext()
            GameAbnormalTipsDialog.show(
                context = exitContext,
                tips = message,
                callback = object : BaseCallback {
                    override fun onConfirm() {
                        exitPage()
                    }

                    override fun onDismiss() {
                    }
                })
        } else {
            context?.let { safeContext ->
                DimenUtils.showToast(safeContext, message)
            }
        }
    }

    /**
     * 开始加载游戏时回调，记录实际加载的游戏 Url。
     */
    override fun onLoadGame(config: SessionConfig2) {
        super.onLoadGame(config)
        GamePrefs.incrementStoredCountThree(config.name)
        binding?.splashAdLoadingView?.loadGame(config)
        // A config without a template gives an empty url, which is still broadcast together with
        // the run type.
        realEmbeddedGameUrl = config.config?.renderTemplate() ?: ""
        Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""))

        BroadcastSender.sendPair(
            realEmbeddedGameUrl,
            arguments?.getString(StringDecoder.decode("")) ?: ""
        )

        // The launch start is marked only after the url has been recorded and broadcast.
        bridgeInterfaceProxy.markLaunchStart()
    }

    /** 游戏生命周期改变后的 Eventbus 通知 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGameLifecycleCallback(
        lifeCycleType: GameLifecycleEvent
    ) {
        // Each lifecycle event is rebroadcast together with the run type argument, or an empty
        // string when it is absent.
        BroadcastSender.sendWithData(
            lifeCycleType,
            arguments?.getString(StringDecoder.decode("")) ?: ""
        )
    }

    /**
     * 加载游戏资源时回调。
     *
     * @param config 加载的游戏 config。
     */
    override fun onLoadingBegin(config: SessionConfig2, bAlreadyRunningGame: Boolean) {
        super.onLoadingBegin(config, bAlreadyRunningGame)
        binding?.splashAdLoadingView?.loadingBegin(config, bAlreadyRunningGame)
    }

    /**
     * 离线游戏资源下载进度
     */
    override fun onDownloadOfflinePackageProgress(progress: Float) {
        super.onDownloadOfflinePackageProgress(progress)
        binding?.splashAdLoadingView?.updateDownloadProgress(progress)
    }

    /**
     * 游戏启动完成后隐藏加载页，并通知 UI 构建器绑定当前游戏。
     */
    fun callUIBuilderFinishGameLaunch() {
        // The loading view is hidden even when there is no current game. The builder is bound and
        // the statistician started only when the proxy has a current game.
        binding?.splashAdLoadingView?.hide()
        val config = bridgeInterfaceProxy.currentGame
        if (config != null) {
            uiBuilder?.onBind(config)
            context?.let {
                val statistician = StatisticianLocator.findStatistician(it.toString())
                statistician?.start(it)
            }
        }
    }

    override fun getFeedAdContainer(): ViewGroup? {
        return binding?.feedAdContainer
    }

    override fun getRootView(): View? {
        return binding?.root
    }

    override fun handleBackPressed() {}

    /**
     * @param isReached 是否达到阈值
     */
    override fun onArpuThresholdReached(isReached: Boolean) {
        super.onArpuThresholdReached(isReached)
        // Builder forwarding here and below is skipped while no builder has been created.
        uiBuilder?.onArpuChanged(isReached)
    }

    /**
     * 竞速记录完成回调。
     */
    override fun onSpeedPassRecordFinish() {
        super.onSpeedPassRecordFinish()
        uiBuilder?.onSpeedPassRecordFinish()
    }

    /**
     * 视频激励发放奖励回调。
     */
    override fun onVideoAdGetReward(reward: RewardAmount) {
        super.onVideoAdGetReward(reward)
        uiBuilder?.onVideoRewardGot(reward = reward)
    }

    /**
     * 同步任务开始回调。
     */
    override fun onSyncTaskBegin(sessionData: SessionData) {
        super.onSyncTaskBegin(sessionData)
        // Sync task callbacks reach the builder only while the proxy has a current game.
        val config = bridgeInterfaceProxy.currentGame ?: return
        uiBuilder?.onSyncTaskBegin(config, sessionData)
    }

    /**
     * 同步任务成功回调。
     */
    override fun onSyncTaskSuccess(bo: SessionConfig) {
        super.onSyncTaskSuccess(bo)
        val config = bridgeInterfaceProxy.currentGame ?: return
        uiBuilder?.onSyncTaskSuccess(config, bo)
    }

    /**
     * 同步任务结束回调。
     *
     * @param ao 同步任务的结果。
     */
    override fun onSyncTaskEnd(ao: SyncTaskEndInfo) {
        super.onSyncTaskEnd(ao)
        val config = bridgeInterfaceProxy.currentGame ?: return
        uiBuilder?.onSyncTaskEnd(config, ao)
    }

    // ============================================================================
    // ================== App 进入后台 或 回到前台 =================================
    // ============================================================================

    /**
     * App 进入前台的 Eventbus 通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppFrontEvent(appEvent: AppFrontEvent) {
        Logger2.d(StringDecoder.decode(""))
        // Restarts the user-facing timer only while the first load is pending, so time spent in
        // the background is excluded from the user duration.
        if (isFirstLoadGame && !bGameLoaded) {
            Logger2.i(StringDecoder.decode(""))
            firstLoadGameStartTime4User = System.currentTimeMillis()
        }
    }

    /**
     * App 进入后台的 Eventbus 通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppBackEvent(appEvent: AppBackEvent) {
        Logger2.d(StringDecoder.decode(""))
        // Going to the background during the first load sends a tracking event with the game's
        // identity and flags, but it does not clear isFirstLoadGame.
        if (isFirstLoadGame && !bGameLoaded) {
            val config = bridgeInterfaceProxy.currentGame
            val params = JSONObject().apply {
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), "${config?.label ?: ""}")
                put(StringDecoder.decode(""), "${config?.name ?: ""}")
                put(StringDecoder.decode(""), "${config?.name ?: ""}")
                put(StringDecoder.decode(""), "${config?.label ?: ""}")

                put(StringDecoder.decode(""), config?.config?.isEnabled ?: false)
                put(
                    StringDecoder.decode(""),
                    config?.config?.isVisible ?: false
                )
            }

            EventTracker2.track(
                StringDecoder.decode(""),
                params
            )
        }
    }

    /**
     * 切换游戏的 Eventbus 通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchGame(event: SwitchGameEvent) {
        Logger2.d(StringDecoder.decode("") + event)
        // The event is dropped unless there is both a current game and an attached activity.
        val config = bridgeInterfaceProxy.currentGame ?: return
        val activity = activity ?: return
        GameContainerViewModel.getInstance(activity).notifyOpenOtherGame(config, event.productId, event.name)
    }

    /**
     * 处理系统返回键，按当前 UI 构建器类型展示对应的退出弹框。
     */
    override fun onBackPressed(): Boolean {
        val adProvider = GameBusinessSdk.adProvider
        // With skip enabled, back is not consumed and the host handles it. Otherwise the base
        // class goes first. If it declines, the result is false before the game loads, and after
        // that an exit dialog matched to the builder is shown. Both the dialog path and a
        // base-class consume return true.
        if (adProvider != null && adProvider.isSkipEnabled()) {
            return false
        }
        if (!super.onBackPressed()) {
            if (!bGameLoaded) {
                return false
            }

            when (val builder = uiBuilder) {
                is RedPacketOutsideGameUIBuilder -> {
                    // The safe cast falls back to level -1 when uiBuilder is no longer a red
                    // packet builder.
                    showMoreDialog(
                        currentGameLevel = (uiBuilder as? RedPacketOutsideGameUIBuilder)?.getCurrentIndex()
                            ?: -1
                    )
                }
                is EnhancedRedPacketOutsideGameUIBuilder -> {
                    showExitGameDialogOnEnhancedRedPacket(
                        currentTaskRewardId = builder.currentTaskRewardId,
                        gameTaskReward = builder.gameTaskReward
                    )
                }
                is SpeedPassOutsideGameUIBuilder -> {
                    showExitGameDialogOnSpeedPass()
                }
                else -> {
                    showMoreDialog()
                }
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        context?.let {
            StatisticianLocator.findStatistician(it.toString())?.onExitScene(StringDecoder.decode(""))
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing stops the bridge and reports a scene entry to the statistician; onResume reports
        // the matching scene exit.
        bridgeInterfaceProxy.stopBridge()
        context?.let {
            StatisticianLocator.findStatistician(it.toString())?.onEnterScene(StringDecoder.decode(""))
        }
    }

    /**
     * 页面销毁时调用的方法，用于释放资源和解绑服务。
     * 此方法确保在 Fragment 销毁时，所有资源被正确释放，包括视图绑定、UI 辅助类、游戏桥接接口、事件监听器等。
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // 释放开屏加载视图绑定
        binding?.splashAdLoadingView?.dispose()

        // 释放 UI 构建器
        uiBuilder?.release()

        // 释放游戏桥接接口
        bridgeInterfaceProxy.release()

        // 移除 App 内部的事件监听
        GameBusinessSdk.removeEventListener(fromAppDialogNotification)

        // 取消注册 EventBus
        EventBus.getDefault().unregister(this)

        // 从当前 Activity 上解绑服务
        getActivity()?.unbindService(this)
    }

    /**
     * Filled lazily from the error stub by showErrorViewFromGP.
     */
    private var errorView: View? = null

    fun startRecordFirstLoadTime() {
        // Does nothing after the first load. Both timers start together, and only the user timer
        // is reset later.
        if (!isFirstLoadGame) {
            return
        }
        firstLoadGameStartTime = System.currentTimeMillis()
        firstLoadGameStartTime4User = System.currentTimeMillis()
    }

    fun startLoading() {
        binding?.splashAdLoadingView?.showAndLoading()
    }

    override fun onCreateWebRequestCall(webRequestCall: GameWebRequestCall?) {
        super.onCreateWebRequestCall(webRequestCall)
        // Kept after the base class has handled the call.
        this.gameWebRequestCall = webRequestCall
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the binding is stored only after the debug float is attached
        // to its root.
        val view = WanGameBusinessFragmentGameContainerBinding.inflate(inflater, container, false)

        context?.let {
            val runType =
                arguments?.getString(StringDecoder.decode("")) ?: ""
            // The debug float is attached only when a context is available, and it receives the
            // run type argument.
            GameDebugFloat(it)
                .attach(
                    view.root,
                    runType,
                )
        }

        binding = view
        return view.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These registrations are undone in onDestroyView. EventBus throws if the same subscriber
        // registers twice, so this must run once per view.
        EventBus.getDefault().register(this)
        GameBusinessSdk.addEventListener(fromAppDialogNotification)
        binding?.splashAdLoadingView?.callback = onSplashAdLoadingCallback
        binding?.gameEnvironmentInfo?.visibility =
            if (GameBusinessSdk.isHostActive) View.VISIBLE else View.GONE
        // The bridge is initialised before the game process service is bound. BIND_AUTO_CREATE
        // starts the service if needed, and the connection arrives later in onServiceConnected.
        bridgeInterfaceProxy.initBridge()
        Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
        // 绑定游戏进程服务
        getActivity()?.let { activity ->
            activity.bindService(
                Intent(activity, GameProcessService::class.java),
                this,
                Context.BIND_AUTO_CREATE
            )
        }
    }

    override fun initView() {}

    override fun startLoadGame() {
        super.startLoadGame()

        // 展示加载样式。
        startLoading()

        arguments?.apply {
            // The loading view is shown first. Without the type argument the return leaves
            // startLoadGame, and only two type values start timing and dispatch a request.
            val type = getString(StringDecoder.decode("")) ?: return
            if (type == StringDecoder.decode("") ||
                type == StringDecoder.decode("")
            ) {
                Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
                startRecordFirstLoadTime()
                val sessionKey =
                    getString(StringDecoder.decode("")) ?: ""
                val sessionToken =
                    getString(StringDecoder.decode("")) ?: ""
                // The session is built from two string arguments, each of which defaults to empty.
                val config = SessionConfig2.create(sessionKey, sessionToken)
                bridgeInterfaceProxy.dispatchGameRequest(type, config)
            }
        }
    }

    /**
     * 显示退出弹框。
     */
    private fun showMoreDialog(
        nextTaskReward4Shortcut: String = "",
        currentGameLevel: Int = -1
    ) {
        // No dialog appears without an activity and a current game. Exit finishes the activity,
        // and a picked product asks the view model to open that game. A shortcut reward reopens
        // the current game through the controller with the reward value.
        val fragmentActivity = getActivity() ?: return
        val session = bridgeInterfaceProxy.currentGame ?: return
        GameExitMoreDialog.show(
            fragmentActivity,
            session,
            nextTaskReward4Shortcut,
            currentGameLevel,
            object : GameExitMoreDialog.GameExitCallback {
                override fun onExit() {
                    exitPage()
                }

                override fun onGameSelected(main: Product) {
                    val activity = activity ?: return
                    val viewModel = GameContainerViewModel.getInstance(activity)
                    viewModel.notifyOpenOtherGame(session, main.productId, main.name)
                }

                override fun onShortcutReward(value: String) {
                    val context = context ?: return
                    GameContainerController.getInstance().openGame(
                        context,
                        session.name,
                        session.label,
                        session.config?.imageUrlText ?: "",
                        value
                    )
                }
            }
        )
    }

    /**
     * 展示增强红包样式的退出弹框
     */
    private fun showExitGameDialogOnEnhancedRedPacket(
        currentTaskRewardId: Int = -1,
        gameTaskReward: GameTaskReward?
    ) {
        // Dismissing this dialog exits the page, and a picked product opens that game through the
        // view model.
        val fragmentActivity = getActivity() ?: return
        val session = bridgeInterfaceProxy.currentGame ?: return

        GameEnhanceRedPacketExitMoreDialog.show(
            fragmentActivity,
            session,
            gameTaskReward,
            currentTaskRewardId,
            object : GameEnhanceRedPacketExitMoreDialog.ExitCallback {
                override fun onDismiss() {
                    exitPage()
                }

                override fun onGameSelected(main: Product) {
                    val activity = activity ?: return
                    val viewModel = GameContainerViewModel.getInstance(activity)
                    viewModel.notifyOpenOtherGame(session, main.productId, main.name)
                }
            }
        )
    }

    private fun showExitGameDialogOnSpeedPass() {
        // Confirm exits the page and dismiss does nothing; the dialog needs an activity and a
        // current game.
        val fragmentActivity = getActivity() ?: return
        val session = bridgeInterfaceProxy.currentGame ?: return

        GameSpeedPassExitMoreDialog.show(
            fragmentActivity,
            session,
            object : BaseCallback {
                override fun onConfirm() {
                    exitPage()
                }

                override fun onDismiss() {
                }
            }
        )
    }

    /**
     * 按游戏配置和宿主设置选择外部 UI 构建器。
     */
    private fun createUIBuilder(config: SessionConfig2) {
        val token = requireContext().toString()
        // The first matching case wins, in this order: a primary config, skip enabled, ads
        // enabled, then the locked, cached and auto-play flags, and finally the task reward item.
        // For example, a config with both isLocked and isCached true gets the speed pass builder,
        // and while skip is enabled every non-primary config gets the app-store item.
        uiBuilder = if (config.config?.isPrimary() == true) {
            val context = requireContext()
            OutsideAppStoreAuditItem(
                context,
                token,
                object : OutsideAppStoreAuditItem.ActionCallback {
                    override fun onAction(recordInfo: Int) {
                        exitPage()
                    }
                }
            )
        } else {
            // A null adProvider counts as ads disabled and skip disabled.
            val adAvailable = GameBusinessSdk.adProvider?.isAdEnabled() == true
            val skipEnabled = GameBusinessSdk.adProvider?.isSkipEnabled() == true
            when {
                skipEnabled -> {
                    val context = requireContext()
                    OutsideAppStoreAuditItem(
                        context,
                        token,
                        object : OutsideAppStoreAuditItem.ActionCallback {
                            override fun onAction(recordInfo: Int) {
                                exitPage()
                            }
                        }
                    )
                }

                adAvailable -> {
                    val context = requireContext()
                    ShowMoreAuditItem(
                        context,
                        token,
                        object : ShowMoreAuditItem.ActionCallback {
                            override fun onAction(recordInfo: Int) {
                                showMoreDialog()
                            }
                        }
                    )
                }

                config.config?.isLocked == true -> {
                    val context = requireContext()
                    SpeedPassOutsideGameUIBuilder(
                        context,
                        token,
                        object : SpeedPassOutsideGameUIBuilder.SpeedPassListener {
                            override fun onSpeedPassStart() {
                                val activity = activity ?: return
                                val viewModel = GameContainerViewModel.getInstance(activity)
                                viewModel.notifyOpenOtherGame(config, config.name, config.label)
                            }

                            override fun onSpeedPassEnd(needExit: Boolean) {
                                if (needExit) {
                                    exitPage()
                                } else {
                                    showExitGameDialogOnSpeedPass()
                                }
                            }
                        }
                    )
                }

                config.config?.isCached == true -> {
                    val context = requireContext()
                    EnhancedRedPacketOutsideGameUIBuilder(
                        context,
                        token,
                        object : EnhancedRedPacketOutsideGameUIBuilder.UiCallback {
                            override fun onGameLaunched() {
                                val ctx = this@GameBusinessFragment.context ?: return
                                GameBusinessSdk.adProvider?.showOpenGameTip(
                                    ctx,
                                    StringDecoder.decode("")
                                )
                            }

                            override fun onRewardClaimed() {
                                val ctx = this@GameBusinessFragment.context ?: return
                                GameBusinessSdk.adProvider?.showNextTip(
                                    ctx,
                                    StringDecoder.decode("")
                                )
                            }

                            override fun onSidebarClicked() {
                                exitPage()
                            }

                            override fun onAdResult(main: Product) {
                                val activity = activity ?: return
                                val viewModel = GameContainerViewModel.getInstance(activity)
                                viewModel.notifyOpenOtherGame(config, main.productId, main.name)
                            }

                            override fun onTaskUpdated(
                                currentTaskRewardId: Int,
                                gameTaskReward: GameTaskReward?
                            ) {
                                showExitGameDialogOnEnhancedRedPacket(
                                    currentTaskRewardId = currentTaskRewardId,
                                    gameTaskReward = gameTaskReward
                                )
                            }

                            override fun onDismissed() {
                                val ctx = this@GameBusinessFragment.context ?: return
                                GameBusinessSdk.adProvider?.showFloatTip(
                                    ctx,
                                    StringDecoder.decode("")
                                )
                            }
                        }
                    ).apply {
                        // Observers use the fragment as lifecycle owner, so LiveData removes them
                        // when the fragment is destroyed. Each one drops the value when there is
                        // no context or no current game.
                        rewardLiveData.observe(this@GameBusinessFragment) { i1 ->
                            val ctx = this@GameBusinessFragment.context ?: return@observe
                            val currentGame =
                                bridgeInterfaceProxy.currentGame ?: return@observe
                            GameBusinessSdk.adProvider?.reportRewardState(
                                context = ctx,
                                gameId = currentGame.name,
                                gameName = currentGame.label,
                                isFirstReward = i1.isFirstReward,
                                from = i1.from,
                                tag = token
                            )
                        }
                    }
                }

                config.config?.isAutoPlay == true -> {
                    val context = requireContext()
                    RedPacketOutsideGameUIBuilder(
                        context,
                        token,
                        object : RedPacketOutsideGameUIBuilder.ActionListener {
                            override fun onRewardReceived(
                                nextTaskReward4Shortcut: String,
                                currentGameLevel: Int
                            ) {
                                showMoreDialog(
                                    nextTaskReward4Shortcut = nextTaskReward4Shortcut,
                                    currentGameLevel = currentGameLevel
                                )
                            }

                            override fun onDismiss() {
                                // Dismissing the red packet UI pauses the bridge;
                                // AppDialogNotificationListener.onSessionReset resumes it.
                                bridgeInterfaceProxy.pauseBridge()
                            }
                        }
                    ).apply {
                        resultLiveData.observe(this@GameBusinessFragment) { o1 ->
                            val ctx = this@GameBusinessFragment.context ?: return@observe
                            val currentGame = bridgeInterfaceProxy.currentGame
                                ?: return@observe
                            GameBusinessSdk.adProvider?.reportRedPacketResult(
                                context = ctx,
                                gameId = currentGame.name,
                                gameName = currentGame.label,
                                isGetRewards = o1.isGetRewards,
                                rewards = o1.rewards,
                                from = o1.from,
                                tag = token
                            )
                            EventTracker2.track(
                                StringDecoder.decode(""),
                                JSONObject().apply {
                                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                                    put(StringDecoder.decode(""), config.name)
                                    put(StringDecoder.decode(""), config.label)
                                }
                            )
                        }
                        stateLiveData.observe(this@GameBusinessFragment) { o1 ->
                            val ctx = this@GameBusinessFragment.context ?: return@observe
                            val currentGame = bridgeInterfaceProxy.currentGame
                                ?: return@observe
                            // The identifier falls back to -1 when the current game has no config.
                            GameBusinessSdk.adProvider?.reportRedPacket(
                                context = ctx,
                                identifier = currentGame.config?.identifier ?: -1,
                                gameId = currentGame.name,
                                gameName = currentGame.label,
                                amount = o1.amountValue,
                                taskId = o1.taskId,
                                level = o1.level,
                                count = o1.count,
                                isFirst = o1.isFirst,
                                bonus = o1.bonus,
                                flag = o1.flag,
                                tag = token
                            )
                            EventTracker2.track(
                                StringDecoder.decode(""),
                                JSONObject().apply {
                                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                                    put(StringDecoder.decode(""), config.name)
                                    put(StringDecoder.decode(""), config.label)
                                }
                            )
                        }
                    }
                }

                else -> {
                    val context = requireContext()
                    TaskRewardAuditItem(
                        context,
                        token,
                        object : TaskRewardAuditItem.ActionCallback {
                            override fun onAction() {
                                showMoreDialog()

                                EventTracker2.track(
                                    StringDecoder.decode(""),
                                    JSONObject().apply {
                                        put(StringDecoder.decode(""), StringDecoder.decode(""))
                                        put(StringDecoder.decode(""), StringDecoder.decode(""))
                                        put(StringDecoder.decode(""), config.name)
                                        put(StringDecoder.decode(""), config.label)
                                    }
                                )
                            }
                        }
                    ).apply {
                        rewardLiveData.observe(this@GameBusinessFragment) { i1 ->
                            val ctx = this@GameBusinessFragment.context ?: return@observe
                            val currentGame =
                                bridgeInterfaceProxy.currentGame ?: return@observe
                            // Task reward values carry no first, bonus or flag fields, so fixed
                            // false and empty strings are sent for them.
                            GameBusinessSdk.adProvider?.reportRedPacket(
                                context = ctx,
                                identifier = currentGame.config?.identifier ?: -1,
                                gameId = currentGame.name,
                                gameName = currentGame.label,
                                amount = i1.amountValue,
                                taskId = i1.taskId,
                                level = i1.level,
                                count = i1.count,
                                isFirst = false,
                                bonus = "",
                                flag = "",
                                tag = token
                            )
                            EventTracker2.track(
                                StringDecoder.decode(""),
                                JSONObject().apply {
                                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                                    put(StringDecoder.decode(""), config.name)
                                    put(StringDecoder.decode(""), config.label)
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    override fun reportAnswer(answer: Int) {}

    override fun sensorNeedTimeCy(activity_status: String) {}

    override fun playLastVideo() {}

    override fun playNextVideo() {}

    override fun pauseVideo() {}

    override fun resumeVideo() {}

    override fun setVideoQuestionListener(oy: JsCallback) {}

    override fun setUserAgeVideoType(userAge: String) {}

    override fun setUserGenderVideoType(userGender: String) {}

    override fun reload() {}

    override fun evaluateJavascript(expression: String) {}

    override fun showVideoView() {}

    override fun hideVideoView() {}

    /** 退出页面 */
    override fun exitPage() {
        // Finishes the hosting activity; it does nothing when the fragment is detached.
        getActivity()?.finish()
    }

    private fun needSplashAdWrapper(): Boolean {
        // True only when the run type and provider allow a splash ad and the current builder asks
        // for one. It is false before any builder exists.
        return needSplashAd() && (uiBuilder?.needsSplash() == true)
    }

    private fun needSplashAd(): Boolean {
        // One run type value turns the splash ad off whatever the provider says, and a null
        // provider leaves it on.
        return !(runType == StringDecoder.decode("") ||
                GameBusinessSdk.adProvider?.isSplashDisabled() == true)
    }

    /**
     * Set once on the first service connection; it makes later onServiceConnected calls return
     * early.
     */
    private var isBindGameProcess = false
    private var gameProcessInterface: GameProcessInterface? = null

    private var isRenderProcessGoneHandled: Boolean = false

    private var hasError: Boolean = false
    private var gameWebRequestCall: GameWebRequestCall? = null

    /**
     * Sends a first-load failure event only once and clears isFirstLoadGame, so a later successful
     * launch sends no timing report.
     */
    private fun markLoadError() {
        if (isFirstLoadGame) {
            isFirstLoadGame = false
            val config = bridgeInterfaceProxy.currentGame
            val params = JSONObject().apply {
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), "${config?.label ?: ""}")
                put(StringDecoder.decode(""), "${config?.name ?: ""}")
                put(StringDecoder.decode(""), "${config?.name ?: ""}")
                put(StringDecoder.decode(""), "${config?.label ?: ""}")

                put(StringDecoder.decode(""), config?.config?.isEnabled ?: false)
                put(
                    StringDecoder.decode(""),
                    config?.config?.isVisible ?: false
                )
            }
            EventTracker2.track(
                StringDecoder.decode(""),
                params
            )
        }
    }
}
