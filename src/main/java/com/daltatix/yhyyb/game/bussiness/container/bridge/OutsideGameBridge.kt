/*
 * Connects a game page's JavaScript to ad display, task requests, analytics reporting and a
 * per-host running total of ad ecpm. Instances come from create, which picks a subclass first by
 * ad provider flags and then by session config flags. The banner and fullscreen helpers are built
 * on the first showInView or showFullscreen call and reused afterwards, so the show and hide
 * commands routed through stopTask, requestStorage and startTask do nothing before then. The
 * free-ad entry points launch on a main-dispatcher scope and either call an overridable hook or
 * answer false. onRelease tears down the helpers and the loader and cancels that scope, so
 * anything launched afterwards does not run.
 */
package com.daltatix.yhyyb.game.bussiness.container.bridge

import android.app.Activity
import android.view.ViewGroup
import androidx.annotation.MainThread
import com.app.AdError
import com.app.AdLoadManager
import com.app.AdObject
import com.app.AdShowInfo
import com.app.AdTracker
import com.app.Analytics
import com.app.ApiClient2
import com.app.AppLogger
import com.app.EventTracker2
import com.app.GameLogger
import com.app.GameLoggerFactory
import com.app.GamePrefs
import com.app.JsBridgeApi
import com.app.JsCallback
import com.app.LoggingGameBridge
import com.app.MmkvHolder
import com.app.Nonce
import com.app.RequestUrlBuilder
import com.app.RewardAmount
import com.app.SessionConfig
import com.app.SessionConfig2
import com.app.SessionData
import com.app.SignHelper
import com.app.StatisticianLocator
import com.app.StringDecoder
import com.app.SyncTaskBridge
import com.app.TaskEndInfo
import com.app.TaskListener
import com.app.TaskResult
import com.app.showToast
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.ad.feed.BannerAdDisplaySupport
import com.daltatix.yhyyb.game.bussiness.ad.video.VideoAdSupport
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.yao.guang.adcore.global.AdSourceType
import com.yao.guang.convert.Convert
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 外部游戏 JS 桥接基类 —— 处理来自游戏页面 JS 的广告和游戏命令<br/>
 *
 * 管理横幅广告、插屏/激励视频广告以及免费广告流程，
 * 并在本地累计广告 ecpm 数据。<br/>
 * 子类需实现 [isFreeAdEnabled]，实例由 [create] 按配置创建。<br/>
 */
abstract class OutsideGameBridge : JsBridgeApi {

    /**
     * 外部频道广告桥接的出站回调接口，
     * 通知外部管理器关于任务生命周期事件和广告奖励
     */
    interface Listener : JsBridgeApi.ActionInfo {

        /**
         * 异步任务成功完成
         */
        fun onSyncTaskSuccess(sessionConfig: SessionConfig)

        /**
         * 异步任务开始执行
         */
        fun onSyncTaskBegin(sessionData: SessionData)

        /**
         * 异步任务结束
         */
        fun onSyncTaskEnd(taskEndInfo: TaskEndInfo)

        /**
         * 激励视频广告发放奖励时触发
         */
        fun onVideoAdGetReward(rewardAmount: RewardAmount)
    }

    /**
     * Also handed back as the bridge's action info by getOptions.
     */
    val listener: Listener

    /**
     * Bound to the main dispatcher, so the hook calls in prepare, beforeCall, afterCall and
     * displayVideoAd run on the main thread, after the calling method has returned.
     */
    val scope: CoroutineScope

    /**
     * Shared by loadAd, finishActivity and the fullscreen helper, and released in onRelease.
     */
    val adLoader: AdLoadManager

    /**
     * Wall-clock milliseconds from the latest onForeground call; zero until the first one.
     */
    var sessionStartTime: Long = 0

    /** 获取当前游戏对应的日志器 */
    val logger: GameLogger? get() = GameLoggerFactory.create(this.name)

    /**
     * Stamped when an interaction-type ad starts in the fullscreen helper. Because it starts at
     * zero, the throttle check in showFullscreen cannot fire before the first interaction ad.
     */
    private var lastInteractionTime: Long = 0

    /**
     * Created with the activity and container of the first showInView call; later calls reuse it
     * even if they pass a different container.
     */
    var bannerAdSupport: BannerAdDisplaySupport? = null

    /**
     * Created with the activity of the first showFullscreen call; startTask does nothing while
     * this is still null.
     */
    var videoAdSupport: VideoAdSupport? = null

    /**
     * Each instance owns its own loader and scope, so releasing one bridge leaves the others
     * untouched.
     */
    constructor(config: SessionConfig2, name: String, action: Listener) :
            super(config, name) {
        listener = action
        adLoader = AdLoadManager()
        scope = CoroutineScope(Dispatchers.Main)
    }

    /**
     * 是否先走免费广告流程，由子类决定
     */
    abstract fun isFreeAdEnabled(): Boolean

    override fun getOptions(): JsBridgeApi.ActionInfo = listener

    open fun isVideoRewardEnabled(): Boolean =
        /**
         * 传给单次激励视频广告的开关，默认开启
         */
        true

    /**
     * 作为广告支持类 shouldShowVipCover 的返回值，默认 false，子类可覆盖
     */
    open fun isAdSuppressed(): Boolean {
        return false
    }

    /**
     * 处理 JS 请求：有权限时交给任务提供方执行，并把结果回传给 JS
     *
     * @param jsonObject JS 端传来的 JSON 参数
     * @param callback 执行结果的返回回调
     */
    public override fun handleRequest(jsonObject: JSONObject, callback: JsCallback) {
        // Logged before the permission check, so every request is counted, including refused ones.
        EventTracker2.logEvent(
            StringDecoder.decode(""),
            this.host.name,
            this.host.label
        )
        // A refused request gets status 0 on the callback, a second event, and a failure report
        // carrying a decoded reason.
        if (!hasPermission()) {
            // 无权限时直接回传失败状态
            val result = JSONObject()
            result.put(StringDecoder.decode(""), 0)
            callback.callback(result)
            EventTracker2.logEvent(
                StringDecoder.decode(""),
                this.host.name,
                this.host.label
            )
            reportResult(false, StringDecoder.decode(""))
            return
        }
        // The reply comes later through TaskCallback. If no ad provider is set, the JS callback is
        // never invoked.
        GameBusinessSdk.adProvider?.request(TaskCallback(callback, this))
    }

    /**
     * 构建公共请求参数（附加随机数和签名），返回其 JSON 字符串
     */
    public override fun dispatch(path: String, jsonObject: JSONObject): String {
        // The order matters. The nonce goes in first, the encoding of the object as it then stands
        // is stored back into that same object, and signing runs last, once both fields are
        // present. The path and jsonObject arguments do not affect the result.
        val params = RequestUrlBuilder.buildHeaders(GameBusinessSdk.application)
        params.put(StringDecoder.decode(""), Nonce.create())
        val encoded = Convert.encode(params)
        params.put(StringDecoder.decode(""), encoded)
        SignHelper.sign(params)
        return params.toString()
    }

    /**
     * 免费激励视频广告流程，子类可覆盖
     */
    @MainThread
    open fun onCanFreeVideoAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    /**
     * 免费插屏广告流程，子类可覆盖
     */
    @MainThread
    open fun onCanFreeInsertAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    /**
     * 免费横幅广告流程，子类可覆盖
     */
    @MainThread
    open fun onCanFreeBannerAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    /**
     * 上报游戏传来的统计事件（事件名为空或缺少参数时忽略）
     */
    public override fun closeWindow(jsonObject: JSONObject) {
        val eventName = jsonObject.optString(StringDecoder.decode(""))
        val eventKeys = jsonObject.optJSONObject(StringDecoder.decode(""))
        // optJSONObject gives null when the field is missing or is not an object. In that case, or
        // when the name is blank, nothing is reported.
        if (eventName.isBlank() || eventKeys == null) return
        Analytics.report(
            eventName,
            eventKeys,
            this.host.name,
            this.host.label
        )
    }

    /**
     * 将请求结果上报
     * @param success 是否成功
     * @param msg 失败原因（默认为空）
     */
    private fun reportResult(success: Boolean, msg: String = "") {
        // Called from handleRequest on refusal and from TaskCallback. The status value depends on
        // success, and the message field is added only on failure.
        val jsonObject = JSONObject()
        jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(if (success) "" else ""))
        if (!success) {
            jsonObject.put(StringDecoder.decode(""), msg)
        }
        EventTracker2.logWithParams(
            StringDecoder.decode(""),
            jsonObject
        )
    }

    /** 释放横幅、视频广告及加载器，并取消协程 */
    public override fun onRelease() {
        // The helpers are destroyed but their fields are not cleared.
        bannerAdSupport?.destroy()
        videoAdSupport?.release()
        adLoader.release()
        scope.cancel()
    }

    /** 隐藏横幅广告 */
    public override fun requestStorage(jsonObject: JSONObject) {
        // Does nothing until showInView has created the banner helper.
        val param = translateParams(jsonObject)
        bannerAdSupport?.hideAd(param)
    }

    /** 记录会话开始时间 */
    public override fun onForeground() {
        sessionStartTime = System.currentTimeMillis()
    }

    public override fun onPause() {}

    /**
     * super runs synchronously. The free-banner hook, or the false reply, follows on the main
     * scope.
     */
    public override fun prepare(jsonObject: JSONObject, callback: JsCallback) {
        super.prepare(jsonObject, callback)
        this.scope.launch {
            if (this@OutsideGameBridge.isFreeAdEnabled()) {
                this@OutsideGameBridge.onCanFreeBannerAd(jsonObject, callback)
            } else {
                sendBooleanResult(false, callback)
            }
        }
    }

    /**
     * Same pattern as prepare, but routes to the free insert-ad hook.
     */
    public override fun beforeCall(jsonObject: JSONObject, callback: JsCallback) {
        super.beforeCall(jsonObject, callback)
        this.scope.launch {
            if (this@OutsideGameBridge.isFreeAdEnabled()) {
                this@OutsideGameBridge.onCanFreeInsertAd(jsonObject, callback)
            } else {
                sendBooleanResult(false, callback)
            }
        }
    }

    /**
     * Same pattern as prepare, but routes to the free video hook.
     */
    public override fun afterCall(jsonObject: JSONObject, callback: JsCallback) {
        super.afterCall(jsonObject, callback)
        this.scope.launch {
            if (this@OutsideGameBridge.isFreeAdEnabled()) {
                this@OutsideGameBridge.onCanFreeVideoAd(jsonObject, callback)
            } else {
                sendBooleanResult(false, callback)
            }
        }
    }

    /**
     * Also the default negative answer for the three free-ad entry points when isFreeAdEnabled is
     * false.
     */
    fun sendBooleanResult(result: Boolean, callback: JsCallback) {
        val resultJson = JSONObject()
        resultJson.put(StringDecoder.decode(""), result)
        callback.callback(resultJson)
    }

    /**
     * Every handler from here down to requestInterceptor ignores its input, and none of them
     * invokes the callback it receives.
     */
    public override fun querySetupConfig(jsonObject: JSONObject): String {
        return ""
    }

    public override fun setConfig(jsonObject: JSONObject) {
        // ignore
    }

    public override fun requestAuth(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun requestPay(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun requestShare(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun showBanner(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun showInterstitial(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun stopLoading(jsonObject: JSONObject) {
        // ignore
    }

    public override fun playVideo(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun requestLocation(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun requestAudio(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun requestContacts(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun requestSensor(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun emit(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun onEvent(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun handleTimer(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun notifyReady(jsonObject: JSONObject) {
        // ignore
    }

    public override fun handleTimeout(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun handleInput(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun handleEvent(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun queryInfo(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun sendMessage(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun sendResult(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun requestLogin(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun setup(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun fetchResponse(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun handleOutput(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun applySettings(jsonObject: JSONObject) {
        // ignore
    }

    public override fun requestInterceptor(jsonObject: JSONObject, callback: JsCallback) {
        // ignore
    }

    public override fun onStop() {}

    /**
     * 按渠道加载广告，并把结果码回传给 JS
     */
    public override fun loadAd(activity: Activity, jsonObject: JSONObject, callback: JsCallback) {
        // The key is mapped through localize. An empty mapping returns with no reply at all.
        // Otherwise ResultCallback turns the loader's code into the reply, with -1 for null.
        val channelKey = jsonObject.optString(StringDecoder.decode(""))
        val channel = localize(channelKey)
        if (channel.isEmpty()) return
        adLoader.load(
            channel,
            activity,
            this.host.name,
            this.host.label,
            ResultCallback(
                callback
            )
        )
    }

    /**
     * 带回调的预加载：按渠道加载广告并回传结果
     */
    public override fun startActivity(activity: Activity, jsonObject: JSONObject, callback: JsCallback) =
        loadAd(activity, jsonObject, callback)

    /**
     * 按渠道预加载广告
     */
    public override fun finishActivity(activity: Activity, jsonObject: JSONObject) {
        // Same lookup as loadAd, but it only preloads and sends nothing back.
        val channelKey = jsonObject.optString(StringDecoder.decode(""))
        val channel = localize(channelKey)
        if (channel.isEmpty()) return
        adLoader.load(channel, activity, this.host.name, this.host.label)
    }

    /**
     * 加载插屏/激励视频广告；插屏在配置的间隔秒数内重复请求时直接回传失败状态
     */
    public override fun showFullscreen(activity: Activity, jsonObject: JSONObject, callback: JsCallback) {
        // The overrides below tie the shared helper into this bridge's ecpm totals, counters,
        // statistician and event queue.
        if (videoAdSupport == null) {
            videoAdSupport = object : VideoAdSupport(activity, adLoader) {
                // The key joins the ad's ecpm and the stored total as it stands now. For example,
                // ecpm 1500.0 with a stored total of 2.5 gives the prefix, then 1500.0, a
                // separator and 2.5.
                override fun formatEcpm(adObject: AdObject): String {
                    val time = this@OutsideGameBridge.accumulatedTime
                    return StringDecoder.decode("") + adObject.ecpm + StringDecoder.decode("") + time
                }

                override fun shouldShowVipCover(): Boolean {
                    return this@OutsideGameBridge.isAdSuppressed()
                }

                override fun onAdClick(adShowInfo: AdShowInfo?) {
                    super.onAdClick(adShowInfo)
                }

                override fun onAdClosedReport(
                    adShowInfo: AdShowInfo?,
                    rewardType: Int,
                    rewardMsg: String,
                    customRewardInt: Int,
                    customRewardBool: Boolean?
                ) {
                    // Logs the session id and show info, then resumes the statistician, pairing
                    // with the onAppPaused call in onAdStart.
                    val logger = this@OutsideGameBridge.logger
                    logger?.log(
                        StringDecoder.decode("") + (adShowInfo?.sessionId ?: "") +
                                StringDecoder.decode("") + adShowInfo
                    )
                    val statistician = StatisticianLocator.findStatistician(this@OutsideGameBridge.name)
                    statistician?.onAppResumed()
                }

                // Pauses the game's statistician, adds this ad's ecpm to the total, and bumps a
                // per-host counter chosen by ad type. Only interaction ads stamp
                // lastInteractionTime, which drives the throttle below.
                override fun onAdStart(adObject: AdObject) {
                    val statistician = StatisticianLocator.findStatistician(this@OutsideGameBridge.name)
                    statistician?.onAppPaused()

                    this@OutsideGameBridge.accumulateWatchTime(adObject)

                    if (adObject.adSourceType == AdSourceType.REWARD_VIDEO) {
                        GamePrefs.incrementStoredCount(this@OutsideGameBridge.host.name)
                    } else if (adObject.adSourceType == AdSourceType.INTERACTION) {
                        GamePrefs.incrementStoredCountAlt(this@OutsideGameBridge.host.name)
                        lastInteractionTime = System.currentTimeMillis()
                    }
                }

                // For interaction ads, onAdClosedCallback also notifies the event queue.
                override fun onAdCleanup(adObject: AdObject?) {
                    super.onAdCleanup(adObject)
                    if (adObject == null) return
                    if (adObject.adSourceType == AdSourceType.INTERACTION) {
                        val queue = this@OutsideGameBridge.getEventQueue()
                        queue?.interactionAdCompleted()
                    }
                }

                override fun onAdClosedCallback(
                    adShowInfo: AdShowInfo?,
                    isComplete: Boolean,
                    rewardType: Int,
                    rewardMsg: String,
                    customRewardInt: Int,
                    customRewardBool: Boolean?
                ) {
                    super.onAdClosedCallback(adShowInfo, isComplete, rewardType, rewardMsg, customRewardInt, customRewardBool)
                    if (adShowInfo == null) return
                    // Here the show info holds a raw type, so it is compared with the enum's type
                    // value. A finished reward video starts a new props round, and every non-null
                    // close is recorded, with isComplete as the reward flag.
                    if (adShowInfo.adSourceType == AdSourceType.INTERACTION.type) {
                        val queue = this@OutsideGameBridge.getEventQueue()
                        queue?.interactionAdCompleted()
                    } else if (adShowInfo.adSourceType == AdSourceType.REWARD_VIDEO.type) {
                        val propsManager = getPropsSceneManager(this@OutsideGameBridge.name)
                        propsManager?.onRoundStart()
                    }
                    this@OutsideGameBridge.recordAdEvent(isComplete, adShowInfo)
                }
            }
        }

        val optParams = translateParams(jsonObject)
        // The interval is in seconds. A missing config gives 0, which turns the throttle off.
        val insertAdInterval = host.config?.insertAdInterval ?: 0
        val position = optParams.optString(StringDecoder.decode(""), "")
        // Applies only to one decoded position value. For example, with an interval of 30 and an
        // interaction ad that started 12 s ago, 12000 < 30000, so the reply carries the channel id
        // and status 2 and nothing is loaded. abs also covers a clock that has moved backwards.
        if (insertAdInterval > 0 && position == StringDecoder.decode("") &&
            Math.abs(lastInteractionTime - System.currentTimeMillis()) < insertAdInterval * 1000
        ) {
            val logger = this.logger
            logger?.log(StringDecoder.decode("") + insertAdInterval + "")
            val channelId = optParams.optString(StringDecoder.decode(""), "")
            val result = JSONObject()
            result.put(StringDecoder.decode(""), channelId)
            result.put(StringDecoder.decode(""), 2)
            callback.callback(result)
            return
        }
        // If the throttle does not apply, the helper loads the ad and replies through callback
        // itself.
        videoAdSupport?.loadAd(optParams, host.name, host.label, callback)
    }

    /**
     * 上报广告展示信息
     */
    open fun recordAdEvent(reward: Boolean, showInfo: AdShowInfo) {
        // Invoked both when a fullscreen ad closes and when a once-video reward result arrives.
        // Subclasses can extend the upload.
        ApiClient2.uploadUserInfo(showInfo)
        ApiClient2.uploadLog(host.name, showInfo)
    }

    /**
     * 任务提供方的结果回调，把结果回传给 JS 并上报
     * @param callback JS 结果回调
     * @param outerBridge 外层桥接，用于结果上报
     */
    private class TaskCallback(
        private val callback: JsCallback,
        private val outerBridge: OutsideGameBridge
    ) :
        TaskListener {
        /**
         * Adds status 1 to the task's own JSON and sends that object to JS, then logs and reports
         * success.
         */
        override fun onSuccess(taskResult: TaskResult) {
            val jsonObject = taskResult.json
            jsonObject.put(StringDecoder.decode(""), 1)
            this.callback.callback(jsonObject)
            EventTracker2.logEvent(
                StringDecoder.decode(""),
                this.outerBridge.host.name,
                this.outerBridge.host.label
            )
            this.outerBridge.reportResult(true)
        }

        /**
         * The error text goes into the event name, then into the failure report as its message.
         */
        override fun onFailed(err: String) {
            val jsonObject = JSONObject()
            jsonObject.put(StringDecoder.decode(""), 0)
            this.callback.callback(jsonObject)
            EventTracker2.logEvent(
                StringDecoder.decode("") + err + "",
                this.outerBridge.host.name,
                this.outerBridge.host.label
            )
            this.outerBridge.reportResult(false, err)
        }
    }

    /**
     * 免费视频流程的回调：未标记时继续展示激励视频，否则直接回传状态 100
     */
    private class DisplayRetryCallback(
        private val bridge: OutsideGameBridge,
        private val activity: Activity,
        private val params: JSONObject,
        private val callback: JsCallback
    ) : JsCallback {
        /**
         * Reads the free-video hook's reply: a false or missing flag goes on to the normal
         * once-video ad with the original params, while true answers status 100 and shows no ad.
         */
        override fun callback(jsonObject: JSONObject) {
            val fail = jsonObject.optBoolean(StringDecoder.decode(""), false)
            if (!fail) {
                bridge.showOnceVideoAd(activity, params, callback)
            } else {
                val result = JSONObject()
                result.put(StringDecoder.decode(""), 100)
                callback.callback(result)
            }
        }
    }

    /**
     * 展示横幅广告
     */
    public override fun showInView(
        activity: Activity,
        container: ViewGroup,
        jsonObject: JSONObject,
        callback: JsCallback
    ) {
        // The banner helper counts its ads toward the same stored total as the fullscreen helper.
        if (bannerAdSupport == null) {
            bannerAdSupport = object : BannerAdDisplaySupport(activity, container) {
                // Adds the banner source's ecpm to the per-host total as soon as the source is
                // ready.
                override fun onSourceReady(adObject: AdObject) {
                    this@OutsideGameBridge.accumulateWatchTime(adObject)
                }

                // Uses the same key format as the fullscreen helper's formatEcpm.
                override fun resolveAdKey(adObject: AdObject): String {
                    val time = this@OutsideGameBridge.accumulatedTime
                    return StringDecoder.decode("") + adObject.ecpm + StringDecoder.decode("") + time
                }

                override fun onAdDismissed() {
                }
            }
        }
        // Loading happens even when the helper already existed; showing is a separate JS command
        // routed through stopTask.
        val optParams = translateParams(jsonObject)
        bannerAdSupport?.loadAd(optParams, host.name, host.label, callback)
    }

    /**
     * 展示激励视频广告（有事件队列时一并传入）
     */
    public override fun startTask(jsonObject: JSONObject) {
        // The event queue is passed only when one exists; without a helper nothing happens.
        val optParams = translateParams(jsonObject)
        val queue = this.getEventQueue()
        if (queue != null && videoAdSupport != null) {
            videoAdSupport!!.showAd(optParams, queue)
        } else if (videoAdSupport != null) {
            videoAdSupport!!.showAd(optParams)
        }
    }

    /**
     * 显示横幅广告
     */
    public override fun stopTask(jsonObject: JSONObject) {
        // Does nothing until showInView has created the banner helper.
        val param = translateParams(jsonObject)
        bannerAdSupport?.showAd(param)
    }

    /**
     * 按渠道加载并展示一次激励视频广告，把各阶段状态回传给 JS
     */
    @MainThread
    private fun showOnceVideoAd(activity: Activity, params: JSONObject, callback: JsCallback) {
        // The raw channel id is echoed to JS, while the localized value is what gets loaded.
        val channelId = params.optString(StringDecoder.decode(""), "")
        val appKey = localize(channelId)
        val callLogger = logger
        callLogger?.log(StringDecoder.decode("") + channelId)

        // One object is reused across every stage, so later replies still carry fields put
        // earlier. For example, the closed reply still holds the source type and ecpm from the
        // load stage.
        val resultParam = JSONObject()
        resultParam.put(StringDecoder.decode(""), channelId)

        // Passed as shouldShowVideoTips to the once-video helper.
        val rewardEnabled = isVideoRewardEnabled()
        val adSupport = object : OnceVideoAdSupport(10000L, shouldShowVideoTips = rewardEnabled) {
            override fun onAdLoaded() {}

            // Sends status 1 with the source details before showing, and resets the tracker
            // started below right before showAd.
            override fun onAdSourceLoaded(
                broadcastType: String,
                sourceType: Int,
                ecpm: Double
            ) {
                super.onAdSourceLoaded(broadcastType, sourceType, ecpm)
                val logger = this@OutsideGameBridge.logger
                logger?.log(StringDecoder.decode("") + channelId + StringDecoder.decode(""))
                resultParam.put(StringDecoder.decode(""), broadcastType)
                resultParam.put(StringDecoder.decode(""), sourceType)
                resultParam.put(StringDecoder.decode(""), ecpm)
                resultParam.put(StringDecoder.decode(""), 1)
                callback.callback(resultParam)

                AdTracker.reset()
                showAd(activity, channelId)
            }

            // A non-null close starts a new props round and shows a toast when no reward was
            // earned. The reward flag and status 6 are sent either way.
            override fun onAdClosed(adInfo: AdShowInfo?, rewardEarned: Boolean) {
                if (adInfo != null) {
                    val propsManager = getPropsSceneManager(this@OutsideGameBridge.name)
                    propsManager?.onRoundStart()
                    if (!rewardEarned) {
                        activity.showToast(StringDecoder.decode(""))
                    }
                }
                resultParam.put(StringDecoder.decode(""), rewardEarned)
                resultParam.put(StringDecoder.decode(""), 6)
                callback.callback(resultParam)
            }

            // Status 2, with the message or an empty string. Like the other failure paths, it
            // resets the tracker and shows a toast.
            override fun onAdFailed(msg: String?) {
                val logger = this@OutsideGameBridge.logger
                logger?.log(
                    StringDecoder.decode("") + channelId + StringDecoder.decode("") + (msg ?: "")
                )

                AdTracker.reset()
                activity.showToast(StringDecoder.decode(""))
                resultParam.put(StringDecoder.decode(""), msg ?: "")
                resultParam.put(StringDecoder.decode(""), 2)

                callback.callback(resultParam)
            }

            // Status 101 after the helper's own timeout handling.
            override fun onLoadTimeout() {
                super.onLoadTimeout()
                val logger = this@OutsideGameBridge.logger
                logger?.log(StringDecoder.decode("") + channelId + StringDecoder.decode(""))

                AdTracker.reset()
                activity.showToast(StringDecoder.decode(""))
                resultParam.put(StringDecoder.decode(""), 101)

                callback.callback(resultParam)
            }

            // Uploads only when show info exists; this stage sends nothing to JS.
            override fun onRewardResult(info: AdShowInfo?, success: Boolean) {
                super.onRewardResult(info, success)
                if (info != null) {
                    this@OutsideGameBridge.recordAdEvent(success, info)
                } else {
                    val logger = this@OutsideGameBridge.logger
                    logger?.log(StringDecoder.decode("") + channelId + StringDecoder.decode(""))
                }
                val logger = this@OutsideGameBridge.logger
                logger?.log(
                    StringDecoder.decode("") + (info?.sessionId ?: "") + StringDecoder.decode("") + info
                )
            }

            // Status 5, carrying the error message or an empty string.
            override fun onAdError(adObject: AdObject?, error: AdError?) {
                super.onAdError(adObject, error)
                val logger = this@OutsideGameBridge.logger
                logger?.log(
                    StringDecoder.decode("") + channelId + StringDecoder.decode("") +
                            error?.code + ' ' + error?.message
                )

                AdTracker.reset()
                activity.showToast(StringDecoder.decode(""))
                resultParam.put(StringDecoder.decode(""), error?.message ?: "")
                resultParam.put(StringDecoder.decode(""), 5)

                callback.callback(resultParam)
            }

            // Status 4, with the same-resource flag only when it is known. The ecpm is then added
            // to the total and the same counter as reward videos in the fullscreen helper is
            // bumped.
            override fun onAdShown(adObject: AdObject) {
                val logger = this@OutsideGameBridge.logger
                logger?.log(StringDecoder.decode("") + channelId + StringDecoder.decode(""))
                val sameType = adObject.isSameResource
                if (sameType != null) {
                    resultParam.put(StringDecoder.decode(""), sameType)
                }

                resultParam.put(StringDecoder.decode(""), 4)
                callback.callback(resultParam)

                this@OutsideGameBridge.accumulateWatchTime(adObject)
                GamePrefs.incrementStoredCount(this@OutsideGameBridge.host.name)
            }

            override fun shouldShowVipCover(): Boolean {
                return this@OutsideGameBridge.isAdSuppressed()
            }
        }

        // Started before loading. Each failure path and the source-loaded path reset it.
        AdTracker.start()
        adSupport.loadAndShowAd(activity, appKey, this.host.name, this.host.label)
    }

    /**
     * 展示激励视频：启用免费广告时先走免费视频流程
     */
    public override fun displayVideoAd(activity: Activity, jsonObject: JSONObject, callback: JsCallback) {
        // With free ads on, the hook's reply passes through DisplayRetryCallback, which decides
        // whether the normal ad still plays. Otherwise the normal ad is shown directly.
        super.displayVideoAd(activity, jsonObject, callback)
        this.scope.launch {
            if (this@OutsideGameBridge.isFreeAdEnabled()) {
                this@OutsideGameBridge.onCanFreeVideoAd(
                    jsonObject,
                    DisplayRetryCallback(this@OutsideGameBridge, activity, jsonObject, callback)
                )
            } else {
                this@OutsideGameBridge.showOnceVideoAd(activity, jsonObject, callback)
            }
        }
    }

    /**
     * 将广告 ecpm/1000 累加到本地存储
     */
    fun accumulateWatchTime(adObject: AdObject) {
        // With no host name nothing is stored. The total is read with a default of 0 and grows by
        // ecpm/1000. For example, a stored 1.2 plus ecpm 800 gives 1.2 + 0.8 = 2.0.
        val name = this.host.name
        if (name.isEmpty()) return

        val countKey = watchTimeKeyPrefix + name
        val kv = MmkvHolder.getMmkv(
            GameBusinessSdk.application,
            this.host.name
        )
        val currentEffects = kv.getFloat(countKey, 0f)
        val newEffects = adObject.ecpm.toFloat() / 1000f + currentEffects

        AppLogger.logDebug(
            StringDecoder.decode("") + name + StringDecoder.decode("") + currentEffects +
                    StringDecoder.decode("") + newEffects
        )

        // The store for this host is looked up again for the write; the value is kept as a float.
        MmkvHolder.getMmkv(
            GameBusinessSdk.application,
            this.host.name
        ).putFloat(countKey, newEffects)
    }

    /**
     *  从本地存储读取累计值（ecpm/1000 累加值）
     */
    val accumulatedTime: Float
        get() {
            // Returns 0 for an empty host name or a key that was never written. The ad key
            // formatters read it here.
            val name = this.host.name
            if (name.isEmpty()) return 0f

            val countKey = watchTimeKeyPrefix + name
            val kv = MmkvHolder.getMmkv(
                GameBusinessSdk.application,
                this.host.name
            )
            val effect = kv.getFloat(countKey, 0f)

            AppLogger.logDebug(StringDecoder.decode("") + name + StringDecoder.decode("") + effect)
            return effect
        }

    companion object {
        /**
         * Combined with the host name to form the storage key, in both the reader and the writer.
         */
        private val watchTimeKeyPrefix = StringDecoder.decode("")

        /**
         * 根据广告提供方开关和会话配置创建桥接器实例
         *
         * @param config 会话配置
         * @param name 游戏名称
         * @param action 出站回调接口
         * @return 适配的 OutsideGameBridge 实例
         */
        fun create(
            config: SessionConfig2,
            name: String,
            action: Listener
        ): OutsideGameBridge {
            // Each flag counts only when a provider exists and the flag is true.
            val isFreeAdEnabled = GameBusinessSdk.adProvider?.isFreeEnabled == true
            val isOasasEnabled = GameBusinessSdk.adProvider?.isOasasEnabled == true

            // The first match wins, in this order: Oasas, free ads, locked, cached, auto-play,
            // then the default. For example, a config that is both locked and cached, with no
            // provider flags, gets SpeedPassOutsideBridge.
            return if (isOasasEnabled) {
                OasasOutsideBridge(config, name, action)
            } else if (isFreeAdEnabled) {
                LoggingGameBridge(config, name, action)
            } else if (config.config?.isLocked == true) {
                SpeedPassOutsideBridge(config, name, action)
            } else if (config.config?.isCached == true) {
                EnhancedRedPacketOutsideBridge(config, name, action)
            } else if (config.config?.isAutoPlay == true) {
                RedPacketOutsideBridge(config, name, action)
            } else {
                SyncTaskBridge(config, name, action)
            }
        }
    }
}
