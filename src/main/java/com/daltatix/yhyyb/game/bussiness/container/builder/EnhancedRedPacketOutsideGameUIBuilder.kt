/*
 * Drives the red-packet overlay beside a hosted game: it inflates the layout, wires the piggy
 * view, sidebar entry and props-scene manager, and subscribes to EventBus for clock ticks and VIP
 * changes. onGameStart stores gameTaskReward once. onGameSettled compares the settled task with
 * the stored one and opens at most one reward dialog, whose dismissal leads into showGameDialogs
 * and then showNextReward, which restarts the auto-add timer and completes the current queue
 * event. The timer state (rewardTimerActive, lastAutoAddTime) is shared by the start/stop helpers,
 * the game lifecycle callbacks and onTimeTickerEvent, which adds money at most once every three
 * seconds. bindView must run before the other callbacks, and release undoes its EventBus
 * registration and cancels the coroutine scope.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.app.AdResult
import com.app.AppLogger
import com.app.AuditViewBase
import com.app.BaseCallback
import com.app.CacheEntry
import com.app.EventTracker2
import com.app.GamePrefs
import com.app.GameSlotConfig
import com.app.JsCallback
import com.app.GameTaskReward
import com.app.PaymentInfo
import com.app.ProductInfo2
import com.app.RewardAmount
import com.app.SessionConfig
import com.app.SessionConfig2
import com.app.SessionData
import com.app.SyncTaskEnd
import com.app.StringDecoder
import com.app.TimeTickerEvent
import com.app.VipChangeEvent
import com.app.resolveService
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhanceRedPacketSidebarGuideDialog
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketDailyCashDialog
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketProcess1Dialog
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketProcess2Dialog
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketProcess3Dialog
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketProcess4Dialog
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketRewardTips
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketSidebar
import com.daltatix.yhyyb.game.bussiness.container.props.GameEnhancedRedPacketScene4Dialog
import com.daltatix.yhyyb.game.bussiness.container.props.GamePropsScene4EnhancedRedPacket1Dialog
import com.daltatix.yhyyb.game.bussiness.container.props.GamePropsScene4EnhancedRedPacket2Dialog
import com.daltatix.yhyyb.game.bussiness.container.props.GamePropsScene4EnhancedRedPacket3Dialog
import com.daltatix.yhyyb.game.bussiness.container.props.GamePropsScene4EnhancedRedPacketDialog
import com.daltatix.yhyyb.game.bussiness.container.props.GamePropsUseDialog
import com.daltatix.yhyyb.game.bussiness.container.props.PropsSceneManager
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideEnhancedRedpacketBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import kotlin.math.abs

/**
 * Every service lookup here (VIP, ad-free, sidebar switch, props scene) is keyed by containerTag
 * through resolveService or getPropsSceneManager. callback receives the actions that leave this
 * overlay, such as confirming an SDK offer dialog or tapping the more button.
 */
class EnhancedRedPacketOutsideGameUIBuilder(context: Context, containerTag: String, internal val callback: UiCallback) : AuditViewBase(context, containerTag) {

    /**
     * Null until bindView inflates the layout; every use goes through ?. so a callback that
     * arrives before bindView changes no view.
     */
    internal var binding: WanGameCustomOutsideEnhancedRedpacketBinding? = null

    /**
     * True between startRewardTimer and stopRewardTimer; onTimeTickerEvent adds money only while
     * it is set.
     */
    private var rewardTimerActive = false
    /**
     * Set when onGameSettled enters a task-reward dialog and cleared in showNextReward when the
     * chain ends.
     */
    private var rewardShowing = false

    //记录上一次自动增加奖励的时间，防止重复增加
    private var lastAutoAddTime = 0L
    /**
     * Task last accepted by this overlay: set in onGameStart from the request's adConfig and
     * replaced in onGameSettled when progress is made. The timer tick, the dialogs and
     * currentTaskRewardId all read it, and only this class can write it.
     */
    var gameTaskReward: GameTaskReward? = null
        private set

    /**
     * Copied from playConfig.count in onGameSettled; showGameDialogs treats the value 4 as the
     * first-open case that shows the sidebar guide.
     */
    private var taskType = 0

    val rewardLiveData = MutableLiveData<RewardState>()

    val pendingRewardLiveData = MutableLiveData<RewardState>()

    /**
     * Payload type for the two LiveData fields; the defaults describe a non-first reward of 0.0
     * with no source.
     */
    data class RewardState(val isFirstReward: Boolean = false, val rewards: Double = 0.0, val from: String = "")

    /**
     * Main-dispatcher scope for the delayed sidebar refresh and sound switch-off in onGameStart;
     * cancelling it in release stops those delays from touching views after teardown.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Task level when the stored task has type 1, otherwise -1, which also covers no task at all.
     * For example, a type-1 task at level 3 gives 3 and a type-2 task gives -1. onMoreClick adds
     * it to tracking only when it is 0 or more.
     */
    val currentTaskRewardId: Int
        get() = gameTaskReward.let {
            when (it) {
                null -> -1
                else -> if (it.type() != 1) -1 else it.level()
            }
        }

    /**
     * Created on first access, with its listener bound to this builder and tag. release calls
     * sidebar.dispose, which creates the sidebar at that point if nothing had used it before.
     */
    private val sidebarLazy: Lazy<GameEnhancedRedPacketSidebar> = lazy { GameEnhancedRedPacketSidebar(context, SidebarListener(this, containerTag)) }
    private val sidebar: GameEnhancedRedPacketSidebar get() = sidebarLazy.value

    /**
     * Inflates the layout into container, gives the sidebar the game's name, label and deeplink
     * payload, wires both clicks, then registers with the props-scene manager and EventBus. It
     * must run once per instance, because EventBus throws when the same subscriber registers
     * twice.
     */
    override fun bindView(container: ViewGroup, config: SessionConfig2) {

        binding = WanGameCustomOutsideEnhancedRedpacketBinding.inflate(LayoutInflater.from(context), container, true)

        sidebar.apply {
            gameAppId = config.name
            gameAppName = config.label
            // A missing config or payload gives the sidebar a blank deeplink instead of null.
            redeemQqDeeplink = config.config?.payloadText.orEmpty()
        }


        binding?.piggyView?.locate()
        binding?.sidebarEnter?.locate()
        binding?.adFreeTimeTips?.locate()

        binding?.ivMore?.apply {
            setImageResource(R.mipmap.wan_game_business_img_more)
            // Debounced, so a burst of taps reaches onMoreClick once per debounce window.
            ClickUtils.applySingleDebouncing(this) { onMoreClick(config, it) }
        }

        binding?.sidebarEnter?.onClick = View.OnClickListener {
            onSidebarEnterClick(it)
        }

        // 注册道具场景监听
        registerPropsSceneListener()

        // 注册事件监听
        EventBus.getDefault().register(this)
    }

    /**
     * Cancels pending coroutines, disposes the sidebar and unregisters from EventBus; after this
     * no tick or VIP event reaches this instance.
     */
    override fun release() {
        coroutineScope.cancel()
        sidebar.dispose()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 是否首次启动游戏
     */
    private var firstLaunch = true
    /**
     * The body runs only on the first start of this instance; later starts return at once, so any
     * later task change arrives through onGameSettled. The scheduled sidebar refresh at the end
     * runs for both VIP and non-VIP users.
     */
    override fun onGameStart(currentRequest: SessionConfig2) {
        if (!firstLaunch) return
        firstLaunch = false

        // firstLaunch is already false here, so a first start without adConfig is not retried.
        // That start also skips the props level notice and the sidebar refresh.
        val task = currentRequest.config?.adConfig ?: return

        // 初始化当前任务
        gameTaskReward = task

        // VIP users get no piggy view and no props scenes. The ad-free countdown appears only when
        // that feature is on and the service returns a window.
        if (isVipUser()) {
            binding?.piggyView?.visibility = View.GONE

            // 显示免广告时间
            if (isAdFreeTimeEnabled()) {
                val window = resolveService(containerTag)?.adFreeWindow()
                if (window != null) {
                    binding?.adFreeTimeTips?.show(window.remainFreeAdTime)
                }
            }

            getPropsSceneManager(containerTag)?.setEnabled(false)

        } else {
            // 喜钱包数据
            val details = task.detail()
            // Types 1 and 2 both need task details before the piggy view is shown. Type 1 may
            // defer the timer for listed apps and may show the intro dialog, while type 2 always
            // starts the timer. Any other type hides the piggy view.
            when (task.type()) {
                1 -> {
                    if (details == null) {
                        AppLogger.instance.log(StringDecoder.decode(""))
                        binding?.piggyView?.visibility = View.GONE
                    } else {
                        binding?.piggyView?.show()
                        binding?.piggyView?.initial(currentRequest, task)

                        // 不在跳过列表中的应用启动计时
                        if (!skipAppIds.contains(currentRequest.name)) {
                            AppLogger.instance.log(StringDecoder.decode("") + currentRequest.label + StringDecoder.decode(""))
                            startRewardTimer()
                        }

                        //需要展示任务弹窗
                        if (details.isActive && GamePrefs.instance.getStoredFlagDefaultTrue(currentRequest.name)) {

                            AppLogger.instance.log(StringDecoder.decode(""))
                            GameEnhancedRedPacketProcess1Dialog.show(
                                context,
                                currentRequest,
                                GameEnhancedRedPacketProcess1Dialog.PopType.RewardPopType,
                                task,
                                object : BaseCallback {
                                    // Both callbacks are empty, so dismissing this intro does not
                                    // continue into showGameDialogs.
                                    override fun onDismiss() {
                                    }

                                    override fun onConfirm() {
                                    }
                                }
                            )

                            // Written right after show returns rather than on dismiss, so the flag
                            // is cleared however the dialog closes.
                            GamePrefs.instance.putStoredBoolean(false, currentRequest.name)
                        }
                    }

                }

                2 -> {
                    if (details == null) {
                        AppLogger.instance.log(StringDecoder.decode(""))
                        binding?.piggyView?.visibility = View.GONE
                    } else {
                        binding?.piggyView?.show()
                        binding?.piggyView?.initial(currentRequest, task)

                        AppLogger.instance.log(StringDecoder.decode(""))
                        startRewardTimer()
                    }
                }

                else -> {
                    // 默认隐藏喜钱包
                    binding?.piggyView?.visibility = View.GONE
                }
            }

        }

        // 通知道具场景管理器任务等级
        getPropsSceneManager(containerTag)?.onLevelAdvance(task.level())

        // After 500 ms the sidebar loads its data, and 30 s after that the piggy view stops
        // playing sound for automatic additions. If release cancels the scope first, neither step
        // runs.
        coroutineScope.launch {
            delay(500)
            sidebar.initialRefresh() // 刷新侧边栏数据

            //30 秒后关闭自动加钱的音效
            delay(30000L)
            binding?.piggyView?.autoAddMoneyPlaySound = false
        }

    }

    /**
     * Banners are allowed only for non-VIP users; an unresolved service counts as non-VIP.
     */
    override fun canShowBanner(): Boolean {
        return !isVipUser()
    }


    override fun refreshUserInfo() {
        super.refreshUserInfo()
        // Returns without touching the sidebar when the ad provider or its user info is null.
        val userInfo = GameBusinessSdk.adProvider?.userInfo ?: return
        sidebar.updateUserInfo(userInfo)
    }


    /**
     * For a type-1 task in a listed app, the timer starts here rather than at game start. Every
     * call then marks the current queue event complete.
     */
    override fun onGameFinish(currentRequest: SessionConfig2, sessionData: SessionData) {
        super.onGameFinish(currentRequest, sessionData)
        gameTaskReward?.let {
            if (it.type() == 1 && skipAppIds.contains(currentRequest.name)) {
                // 跳过列表中的应用在此时启动计时
                AppLogger.instance.log(StringDecoder.decode(""))
                startRewardTimer()
            }
        }
        clearEventQueue()
    }

    /**
     * Counterpart of onGameFinish for listed apps: their timer runs from finish until the result
     * is acknowledged.
     */
    override fun onGameResultAck(currentRequest: SessionConfig2, result: SyncTaskEnd) {
        super.onGameResultAck(currentRequest, result)
        gameTaskReward?.let {
            if (it.type() == 1 && skipAppIds.contains(currentRequest.name)) {
                // 跳过列表中的应用在此时停止计时
                AppLogger.instance.log(StringDecoder.decode(""))
                stopRewardTimer()
            }
        }

        clearEventQueue()
    }

    /**
     * Decides what follows a settled game. With no stored task it goes straight to
     * showGameDialogs. Type 2 stops the timer. Type 1 stops it unless the app is listed, and an
     * unchanged level ends here with no reward dialog. Otherwise the settled task replaces the
     * stored one, VIP users get only a silent refresh, and the first matching branch of the when
     * below picks the dialog.
     */
    override fun onGameSettled(currentRequest: SessionConfig2, playConfig: SessionConfig) {
        super.onGameSettled(currentRequest, playConfig)
        // 结束道具场景
        getPropsSceneManager(containerTag)?.onSceneCancel()


        // limits is the task after the game, and oldTask is the one from before, so the two levels
        // can be compared.
        val task = playConfig.limits
        val oldTask = gameTaskReward

        // With no stored task there is no level to compare. This path returns before the
        // assignment below, so gameTaskReward stays null.
        if (oldTask == null) {
            showGameDialogs(currentRequest)
            return
        }


        // Only types 2 and 1 are handled; any other type falls through to the update below without
        // stopping the timer.
        when (task.type()) {
            2 -> {
                // 停止计时器
                AppLogger.instance.log(StringDecoder.decode(""))
                stopRewardTimer()
            }

            1 -> {
                if (!skipAppIds.contains(currentRequest.name)) {
                    AppLogger.instance.log(StringDecoder.decode("") + currentRequest.label + StringDecoder.decode(""))
                    stopRewardTimer()
                }

                // Example: stored level 2 and settled level 2 mean no progress, so no reward flow
                // starts and gameTaskReward keeps the old object.
                if (task.level() == oldTask.level()) {
                    AppLogger.instance.log(StringDecoder.decode("") + task.level())
                    showGameDialogs(currentRequest)
                    return
                }
            }
        }


        // 任务更新了
        gameTaskReward = task

        // For VIP users the piggy view is hidden, but its reward data is still updated without
        // animation when the task carries a reward.
        if (isVipUser()) {
            AppLogger.instance.log(StringDecoder.decode(""))
            // 刷新任务奖励
            if (task.reward() != null)
                binding?.piggyView?.updateTaskRewardOnFinishTaskNoAnim(task)
            showGameDialogs(currentRequest)
            return
        }


        //当前任务节点的奖励
        val hasRedPacket = task.reward() != null
        //sdk 下发的奖励
        val sdkRedPacket = playConfig.rewardLimit != null
        // The when below checks the task reward first, then daily cash, sign-in and bonus. Each
        // SDK offer needs its limit to be present and its own stored flag to be false, so at most
        // one dialog opens per settle.
        val sdkRedbag = playConfig.shareLimit != null
        val sdkRedBonus = playConfig.capLimit != null


        // Kept for showGameDialogs, which reads it after the reward dialog closes.
        taskType = playConfig.count

        when {
            //说明完成了任务，获得了奖励
            hasRedPacket -> {
                val reward = task.reward()
                // reward() is called again, so its result is checked again before use.
                if (reward == null) {
                    showGameDialogs(currentRequest)
                    return
                }

                // Marks the reward flow as running; showNextReward clears it when the chain ends.
                rewardShowing = true
                // Sign-in takes precedence over first, and first over normal. Each path updates
                // the piggy view first and opens its dialog from that update's completion block.
                when {

                    reward.isSignIn() -> {
                        AppLogger.instance.log(StringDecoder.decode(""))
                        showSignInRewardTask(currentRequest, task, playConfig.capLimit, playConfig.label)
                    }

                    reward.isFirst() -> {
                        AppLogger.instance.log(StringDecoder.decode(""))
                        showFirstRewardTaskDialog(currentRequest, task, oldTask, playConfig.label)
                    }

                    else -> {
                        AppLogger.instance.log(StringDecoder.decode(""))
                        showNormalRewardTaskDialog(currentRequest, task, oldTask, playConfig.label)
                    }
                }
            }

            // Dismissing any of the three SDK offer dialogs resumes the chain through
            // showGameDialogs. Confirming reports a different host method: onRewardClaimed here,
            // onGameLaunched for sign-in and onDismissed for the bonus.
            sdkRedPacket
                    && !GamePrefs.instance.readDefaultFlagThree() -> {
                AppLogger.instance.log(StringDecoder.decode(""))

                val listener = object : BaseCallback {
                    override fun onDismiss() {
                        showGameDialogs(currentRequest)
                    }

                    override fun onConfirm() {
                        callback.onRewardClaimed()
                    }
                }

                // rewardLimit is read again with !!; sdkRedPacket checked the same property just
                // before.
                GameEnhancedRedPacketDailyCashDialog.showDailyCashReward(context, currentRequest, playConfig.rewardLimit!!, listener)
            }

            sdkRedbag
                    && !GamePrefs.instance.readDefaultFlagSix() -> {
                AppLogger.instance.log(StringDecoder.decode(""))

                val listener = object : BaseCallback {
                    override fun onDismiss() {
                        showGameDialogs(currentRequest)
                    }

                    override fun onConfirm() {
                        callback.onGameLaunched()
                    }
                }

                GameEnhancedRedPacketDailyCashDialog.showSignInReward(context, currentRequest, playConfig.shareLimit, listener)
            }

            sdkRedBonus
                    && !GamePrefs.instance.readDefaultFlagFour() -> {
                AppLogger.instance.log(StringDecoder.decode(""))

                val listener = object : BaseCallback {
                    override fun onDismiss() {
                        showGameDialogs(currentRequest)
                    }

                    override fun onConfirm() {
                        callback.onDismissed()
                    }
                }

                GameEnhancedRedPacketDailyCashDialog.showDailyCashRespNew(context, currentRequest, playConfig.capLimit!!, listener)


            }

            else -> {
                // Last-node check. With a detail total of 5, a type-1 task at level 4 is the final
                // node and gets the plain closing dialog. A missing detail counts as a total of 0,
                // which matches only level -1.
                if (task.type() == 1 &&
                    task.level() == (task.detail()?.total() ?: 0) - 1
                ) {
                    AppLogger.instance.log(StringDecoder.decode("") + task.level() + StringDecoder.decode("") + (task.detail()?.total() ?: 0))
                    showLastRewardDialog(currentRequest, oldTask, task)
                    return
                }

                AppLogger.instance.log(StringDecoder.decode(""))
                // With no reward and no SDK offer, the piggy view takes the new task and the chain
                // continues.
                binding?.piggyView?.updateTaskReward(task)
                showGameDialogs(currentRequest)

            }
        }

    }

    /**
     * Adds money to the piggy view on clock ticks, but only while a task with details is stored,
     * the timer is running and the view is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeTickerEvent(event: TimeTickerEvent) {
        //需要处于任务奖励状态
        val task = gameTaskReward ?: return
        if (task.detail() == null) return

        if (!rewardTimerActive) return

        // 存钱罐不可见时不处理计时逻辑
        if (binding?.piggyView?.visibility != View.VISIBLE) {
            return
        }

        // 距上次自动加钱不足 3 秒，或事件时间与起始时间相差超过 3 秒时不处理
        if (abs(event.currentTime - lastAutoAddTime) < 3 * 1000
            || abs(event.currentTime - event.startTime) > 3 * 1000
        ) {
            return
        }

        // The two checks above skip a tick that comes less than 3000 ms after the last stamp, or
        // whose currentTime is more than 3000 ms from its startTime. Example: with lastAutoAddTime
        // 10000, a tick at 12000 is skipped; a tick at 13000 passes if its startTime lies within
        // 3000 ms of it.
        lastAutoAddTime = System.currentTimeMillis()

        // The completion block is empty, so an automatic addition does not feed back into the
        // dialog chain.
        binding?.piggyView?.autoAddMoney(task) {}
    }


    /**
     * Re-applies visibility when VIP status changes. Becoming VIP hides the piggy view, shows
     * ad-free time if available and disables props scenes. Losing VIP shows the piggy view only
     * when the current request's task is type 1 or 2 and the stored task has details, then
     * re-enables props scenes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipStatusChange(event: VipChangeEvent) {

        if (isVipUser()) {

            gameLogger?.log(StringDecoder.decode(""))
            binding?.piggyView?.visibility = View.GONE

            // 显示免广告时间
            if (isAdFreeTimeEnabled()) {
                val window = resolveService(containerTag)?.adFreeWindow()
                if (window != null) {
                    binding?.adFreeTimeTips?.show(window.remainFreeAdTime)
                }
            }

            getPropsSceneManager(containerTag)?.setEnabled(false)

        } else {

            // The type comes from the current request through gameLogger, while the details come
            // from the stored gameTaskReward. If gameLogger or the request's task is null, the
            // piggy view is hidden.
            val task = gameLogger?.currentRequest()?.config?.adConfig
            if (task == null) {
                binding?.piggyView?.visibility = View.GONE
            } else {
                if ((task.type() == 1 || task.type() == 2) && gameTaskReward?.detail() != null) {
                    binding?.piggyView?.visibility = View.VISIBLE
                } else {
                    binding?.piggyView?.visibility = View.GONE
                }
            }

            getPropsSceneManager(containerTag)?.setEnabled(true)
        }
    }

    /**
     * Passes the current reward id and task to the host, then tracks the click. The reward id goes
     * into the event only when it is 0 or more, which means a type-1 task is stored.
     */
    private fun onMoreClick(config: SessionConfig2, v: View) {
        val rewardId = currentTaskRewardId
        callback.onTaskUpdated(rewardId, gameTaskReward)

        EventTracker2.instance.track(StringDecoder.decode(""), JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            if (rewardId >= 0) put(StringDecoder.decode(""), rewardId)
            put(StringDecoder.decode(""), config.name)
            put(StringDecoder.decode(""), config.label)
        })

    }

    private fun onSidebarEnterClick(v: View) {
        // 显示侧边栏
        GameEnhancedRedPacketSidebar.show(context, sidebar)
    }


    /**
     * Builds the reward callback for props dialogs 1 to 3. type goes back to the props manager
     * both when props are granted and on dismiss, so the manager knows which scene produced them.
     * A null red packet or null props are ignored.
     */
    private fun createPropsCallback(type: Int): GamePropsScene4EnhancedRedPacketDialog.RewardDialogCallback {

        return object : GamePropsScene4EnhancedRedPacketDialog.RewardDialogCallback {

            override fun isAdDisabled(): Boolean = isAdFreeActive()

            override fun onRedPacketReceived(redPacket: AdResult.RedPacket?) {
                if (redPacket == null) return
                showJustReceivedReward(redPacket)
            }

            override fun onPropsReceived(props: AdResult.PropsInfo?) {
                if (props == null) return
                getPropsSceneManager(containerTag)?.addPropsFromConfig(type, props)
            }

            override fun onDismiss() {
                getPropsSceneManager(containerTag)?.onSceneClick(type)
            }

            override fun onConfirm() {
            }

        }
    }

    /**
     * Central continuation after any reward dialog. VIP users go straight to showNextReward. When
     * taskType is 4 and the stored flag is still false, the sidebar guide opens first and
     * showNextReward follows its dismissal. When triggerRewardTask is true and a type-1 task with
     * details is stored, the task dialog opens and showNextReward runs on dismiss. Every other
     * case calls showNextReward directly.
     */
    private fun showGameDialogs(currentRequest: SessionConfig2, triggerRewardTask: Boolean = false) {

        AppLogger.instance.log(StringDecoder.decode(""))

        val task = gameTaskReward

        if (isVipUser()) {
            showNextReward(currentRequest)
            return
        }

        val isFirstOpenGame = taskType == 4 && !(GamePrefs.instance.readDefaultFlagFive())
        // 首次时先展示侧边栏引导
        if (isFirstOpenGame) {
            AppLogger.instance.log(StringDecoder.decode(""))
            // Falls back to an empty array when the binding or the entry is missing, so the guide
            // then gets no anchor position.
            val enterLocationOnScreen = binding?.sidebarEnter?.getEnterLocationOnScreen() ?: intArrayOf()
            GameEnhanceRedPacketSidebarGuideDialog.show(context, enterLocationOnScreen, object : BaseCallback {
                override fun onDismiss() {
                    showNextReward(currentRequest)
                }

                override fun onConfirm() {
                }

            })
            return
        }


        if (task != null
            && task.type() == 1
            && triggerRewardTask
        ) {
            //需要展示任务弹窗
            if (task.detail() != null) {
                AppLogger.instance.log(StringDecoder.decode(""))
                GameEnhancedRedPacketProcess1Dialog.show(
                    context,
                    currentRequest,
                    GameEnhancedRedPacketProcess1Dialog.PopType.RewardPopType,
                    task,
                    object : BaseCallback {
                        override fun onDismiss() {
                            showNextReward(currentRequest)
                        }

                        override fun onConfirm() {
                        }
                    }
                )
                return
            }
        }


        showNextReward(currentRequest)
    }


    /**
     * The dialog opens only after the piggy view's finish update completes; preTask falls back to
     * the new task when it is null.
     */
    private fun showFirstRewardTaskDialog(currentRequest: SessionConfig2, task: GameTaskReward, preTask: GameTaskReward?, label: String) {
        // 刷新任务奖励
        binding?.piggyView?.updateTaskRewardOnFinishTask(task) {

            GameEnhancedRedPacketProcess2Dialog.show(context, currentRequest, task, preTask ?: task, label, FirstRewardListener(this))
        }
    }

    /**
     * Any nonzero count means active, negatives included. A missing service gives 0, which means
     * inactive.
     */
    private fun isAdFreeActive(): Boolean {
        return (resolveService(containerTag)?.adFreeCount() ?: 0) != 0
    }

    /**
     * A missing service for containerTag counts as not VIP; the two flags below default to false
     * the same way.
     */
    private fun isVipUser(): Boolean {
        return resolveService(containerTag)?.isVip() ?: false
    }

    private fun isSidebarEnabled(): Boolean {
        return resolveService(containerTag)?.isSidebarOn() ?: false
    }

    private fun isAdFreeTimeEnabled(): Boolean {
        return resolveService(containerTag)?.isAdFreeTimeOn() ?: false
    }

    /**
     * After the piggy update, opens the bonus dialog when capLimit exists and otherwise goes
     * straight to showNextReward. Confirming reports onDismissed to the host, the same as the
     * bonus branch of onGameSettled.
     */
    private fun showSignInRewardTask(currentRequest: SessionConfig2, task: GameTaskReward, capLimit: SessionConfig.CapLimit?, label: String) {
        // 刷新任务奖励
        binding?.piggyView?.updateTaskRewardOnFinishTask(task) {
            if (capLimit != null) {
                GameEnhancedRedPacketDailyCashDialog.showDailyCashRespNew(context, currentRequest, capLimit, object : BaseCallback {
                    override fun onDismiss() {
                        showNextReward(currentRequest)
                    }

                    override fun onConfirm() {
                        callback.onDismissed()
                    }
                })
            } else {
                showNextReward(currentRequest)
            }
        }
    }

    /**
     * The listener receives this builder, the request and the task, so it can continue the chain
     * after the normal reward dialog closes.
     */
    private fun showNormalRewardTaskDialog(currentRequest: SessionConfig2, task: GameTaskReward, preTask: GameTaskReward?, label: String) {
        // 刷新任务奖励
        binding?.piggyView?.updateTaskRewardOnFinishTask(task) {

            // 展示普通奖励弹窗
            GameEnhancedRedPacketProcess4Dialog.show(context, currentRequest, task, NormalRewardListener(this, currentRequest, task))
        }
    }

    /**
     * Final-node dialog: the piggy view takes the new task only after this dialog is dismissed,
     * and then the chain continues.
     */
    private fun showLastRewardDialog(currentRequest: SessionConfig2, preTask: GameTaskReward, task: GameTaskReward) {
        //展示最后的弹窗
        GameEnhancedRedPacketProcess1Dialog.show(
            context,
            currentRequest,
            GameEnhancedRedPacketProcess1Dialog.PopType.PlainPopType,
            task,
            object : BaseCallback {
                override fun onDismiss() {
                    binding?.piggyView?.updateTaskReward(task)
                    showGameDialogs(currentRequest)
                }

                override fun onConfirm() {
                }
            }
        )
    }

    /**
     * End of the dialog chain. It completes the queue event, restarts the timer for type 2 and for
     * type-1 tasks of unlisted apps, and hides the piggy view when no task details exist. It then
     * clears rewardShowing and sends the props manager the current level, which is 0 when no task
     * is stored.
     */
    private fun showNextReward(currentRequest: SessionConfig2) {

        clearEventQueue()

        val task = gameTaskReward

        if (task != null && task.type() == 2) {
            AppLogger.instance.log(StringDecoder.decode(""))
            startRewardTimer()
        } else if (task != null && task.type() == 1 && !skipAppIds.contains(currentRequest.name)) {
            AppLogger.instance.log(StringDecoder.decode("") + currentRequest.label + StringDecoder.decode(""))
            startRewardTimer()
        }

        if (task == null || task.detail() == null) {
            AppLogger.instance.log(StringDecoder.decode(""))
            //没有喜钱包活动，那么隐藏UI
            binding?.piggyView?.visibility = View.GONE
        }

        // 奖励流程结束
        rewardShowing = false

        getPropsSceneManager(containerTag)?.onLevelAdvance(gameTaskReward?.level() ?: 0)


    }

    /** The host's reward flow for this container ended: refresh the user card and go on with the queue. */
    fun handleRewardFinish(game: SessionConfig2?, success: Boolean) {
        // The user card refreshes only on success; the queue event completes either way.
        if (success) refreshUserInfo()
        clearEventQueue()
    }

    /**
     * Completes the current event of the inherited queue, and does nothing when the queue is null.
     * It is reached from several paths in one game, such as onGameFinish, onGameResultAck and
     * showNextReward.
     */
    private fun clearEventQueue() {
        eventQueue?.eventCompleted()
    }


    /**
     * Sets the props manager's listener to one bound to this builder. Each scene type opens its
     * own dialog only when payment info exists, and type 4 uses Scene4DialogListener instead of
     * createPropsCallback.
     */
    private fun registerPropsSceneListener() {
        getPropsSceneManager(containerTag)?.setListener(object : PropsSceneManager.PropsListener {

            override fun onType1Detected(level: Int, config: SessionConfig2, props: GameSlotConfig, payment: PaymentInfo?) {
                if (payment == null) return

                GamePropsScene4EnhancedRedPacket1Dialog.show(context, config, level, props, payment, createPropsCallback(1))
            }

            override fun onType2Detected(level: Int, config: SessionConfig2, props: GameSlotConfig, payment: PaymentInfo?) {

                if (payment == null) return
                GamePropsScene4EnhancedRedPacket2Dialog.show(context, config, level, props, payment, createPropsCallback(2))

            }

            override fun onType3Detected(level: Int, config: SessionConfig2, props: GameSlotConfig, payment: PaymentInfo?) {

                if (payment == null) return
                GamePropsScene4EnhancedRedPacket3Dialog.show(context, config, level, props, payment, createPropsCallback(3))

            }

            override fun onType4Detected(level: Int, config: SessionConfig2, props: GameSlotConfig, payment: PaymentInfo?) {
                super.onType4Detected(level, config, props, payment)
                if (payment == null) return
                GameEnhancedRedPacketScene4Dialog.show(context, config, level, props, payment, Scene4DialogListener(this@EnhancedRedPacketOutsideGameUIBuilder))
            }

            // New props light the red dot on the sidebar entry; a change with updated false leaves
            // the dot as it is.
            override fun onPropsChanged(updated: Boolean, props: List<CacheEntry>) {
                if (updated) {
                    binding?.sidebarEnter?.showRedPoint = true
                }
            }

            // The JsCallback from the manager goes to the use dialog wrapped in
            // DialogCallbackListener.
            override fun onPropsTriggered(level: Int, config: SessionConfig2, props: List<CacheEntry>, callback: JsCallback) {
                GamePropsUseDialog.show(context, config, level, props, DialogCallbackListener(callback))
            }

        })
    }


    private fun showJustReceivedReward(redPacket: AdResult.RedPacket) {
        showRewardTips(redBagAmount = redPacket.amount) {}
    }

    /**
     * 显示奖励提示
     */
    override fun onRewardGranted(rewardAmount: RewardAmount) {
        super.onRewardGranted(rewardAmount)
        // The host's cash and red bag amounts are both passed on; showRewardTips accepts either
        // one as null.
        showRewardTips(rewardAmount.cashAmount, rewardAmount.redBagAmount) {}
    }


    /**
     * The balance amount goes in as cash and the red bag amount as the second value; either may be
     * null when its object is missing.
     */
    private fun showVideoAdReward(c: AdResult.RedBag?, b: AdResult.Balance?) {
        showRewardTips(b?.amount, c?.amount) {}
    }

    /** The steps that the reward listeners (NormalRewardListener, Scene4DialogListener, SignInRewardAction) call. */
    internal fun showGameDialogsFor(request: SessionConfig2, triggerRewardTask: Boolean) = showGameDialogs(request, triggerRewardTask)
    /**
     * The sign-in fallback always leaves triggerRewardTask false through the default.
     */
    internal fun showSignInFallback(request: SessionConfig2) = showGameDialogs(request)
    internal fun checkAdFreeActive() = isAdFreeActive()
    internal fun showJustReceivedRewardFor(redPacket: AdResult.RedPacket) = showJustReceivedReward(redPacket)
    internal fun showVideoAdRewardFor(redBag: AdResult.RedBag?, balance: AdResult.Balance?) = showVideoAdReward(redBag, balance)
    internal fun showRewardTipsFor(amount: Double? = null, redBagAmount: Int? = null, callback: () -> Unit) =
        showRewardTips(amount, redBagAmount, callback)

    /**
     * Every reward toast in this class passes through here, with containerTag and whichever
     * amounts are set.
     */
    private fun showRewardTips(
        amount: Double? = null,
        redBagAmount: Int? = null,
        callback: () -> Unit
    ) {
        GameEnhancedRedPacketRewardTips.show(containerTag, amount, redBagAmount, callback)
    }


    /**
     * 有幸运奖励时展示存钱罐开奖流程，否则结束当前事件
     */
    fun showLuckyUserProcessIfNeeded(currentRequest: SessionConfig2?, needShow: Boolean) {
        // Each exit that shows nothing completes the queue event. The dialog path leaves it open
        // until showGameDialogs reaches showNextReward.
        if (currentRequest == null) {
            clearEventQueue()
            return
        }
        val task = gameTaskReward
        if (task == null) {
            clearEventQueue()
            return
        }
        // Needs needShow and a lucky reward on the stored task's reward; a missing reward or lucky
        // reward just completes the event.
        if (needShow && task.reward()?.luckyReward() != null) {
            showLuckyUserProcess(currentRequest, task)
            return
        }
        clearEventQueue()
    }

    /**
     * 喜钱包，存钱罐 开出奖励
     */
    private fun showLuckyUserProcess(currentRequest: SessionConfig2, task: GameTaskReward) {
        GameEnhancedRedPacketProcess3Dialog.show(
            context,
            currentRequest,
            task,
            object : GameEnhancedRedPacketProcess3Dialog.RewardCallback {
                override fun onRewardReceived(reward: AdResult.Balance?) {
                    eventQueue?.clearAllShowInteractionAdEventInQueue()

                    showRewardTips(amount = reward?.amount) {}
                }

                override fun onDismiss() {
                    // Re-enters showGameDialogs with triggerRewardTask true, so a type-1 task with
                    // details shows the task dialog before the chain ends.
                    showGameDialogs(currentRequest, triggerRewardTask = true)
                }

                override fun isRewardPending(): Boolean {
                    return isAdFreeActive()
                }

                override fun onConfirm() {
                }
            }
        )
    }


    /**
     * 开始自动加钱计时
     */
    private fun startRewardTimer() {
        rewardTimerActive = true
        // Stamping the start time means the first automatic addition comes at least three seconds
        // after the timer starts.
        lastAutoAddTime = System.currentTimeMillis()
    }

    /**
     * 停止计时器
     */
    private fun stopRewardTimer() {
        rewardTimerActive = false
        // While stopped, rewardTimerActive alone blocks ticks; the 0 is overwritten by the next
        // startRewardTimer.
        lastAutoAddTime = 0
    }


    /**
     * Host-facing actions. The three SDK offer dialogs call onRewardClaimed, onGameLaunched and
     * onDismissed on confirm, the sign-in bonus also calls onDismissed, and the more button calls
     * onTaskUpdated.
     */
    interface UiCallback {
        fun onGameLaunched()

        fun onRewardClaimed()

        fun onSidebarClicked()

        fun onAdResult(productInfo2: ProductInfo2)

        fun onTaskUpdated(rewardId: Int, limits: GameTaskReward?)

        fun onDismissed()
    }

    companion object {
        /**
         * Game names, compared with SessionConfig2.name, whose type-1 timer runs only from
         * onGameFinish to onGameResultAck instead of from game start or the end of a reward chain.
         */
        private val skipAppIds = listOf<String>(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
        )
    }

}
