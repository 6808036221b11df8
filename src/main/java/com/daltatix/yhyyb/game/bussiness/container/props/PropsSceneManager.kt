/*
 * Keeps the player's props as a JSON list in GamePrefs and, for eligible games, runs a timer-based
 * strategy that decides when to submit a payment request for one of four scene types. Callers are
 * expected to call setListener, then enterGame, which picks the strategy and asynchronously loads
 * the card config into sceneConfig. sceneParams, maxSceneCount and sceneDuration are all derived
 * from that config. onLevelAdvance starts a round, and touch, click and scene events update the
 * strategy's timestamps. tryTriggerScene is then polled with a GameTimeEvent, and results reach
 * the listener as onTypeNDetected. Props are added merged and sorted by ttl, and tryShowProps
 * removes the head entry once the listener reports success.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import com.blankj.utilcode.util.GsonUtils
import com.app.AdResult
import com.app.ApiClient2
import com.app.CacheEntry
import com.app.DeviceInfo
import com.app.EventTracker2
import com.app.GameLogger
import com.app.GameLoggerFactory
import com.app.GamePrefs
import com.app.GameSlotConfig
import com.app.GiftInfo
import com.app.JsCallback
import com.app.Logger2
import com.app.PaymentInfo
import com.app.StringDecoder
import com.app.Timing
import com.app.GameTimeEvent
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * 道具管理器
 *
 * 持有道具数据，管理场景检测策略，通过回调抛道具事件给监听方。
 * 道具数据合并：新旧道具放在一起按时效从低到高排序。
 *
 * 场景检测策略按游戏配置选择：
 * - isCached=true → [EnhancedRedPacketDetectStrategy]：请求游戏卡配置，启动 4 种场景检测
 * - 其余情况不创建检测策略
 */
class PropsSceneManager(
    /** 容器标识，用于构建游戏日志 Tag */
    private val containerTag: String
) {

    // ── 道具回调 ──

    interface PropsListener {
        /**
         * 道具数据变动回调。
         *
         * @param increased 是否为新增道具
         * @param props     最新道具列表
         */
        fun onPropsChanged(increased: Boolean, props: List<CacheEntry>)

        /**
         * 触发道具消费能力
         *
         * @param userStage  当前关卡
         * @param item       游戏
         * @param props      当前道具列表
         * @param callback   处理结果，结果为 true 时消耗道具
         */
        fun onPropsTriggered(
            userStage: Int,
            item: Timing,
            props: List<CacheEntry>,
            callback: JsCallback
        )

        /**
         * 触发类型1。
         *
         * @param userStage 当前关卡
         * @param item   游戏
         * @param info     本次配置
         * @param paymentInfo     对应的支付配置
         */
        fun onType1Detected(userStage: Int, item: Timing, info: GameSlotConfig, paymentInfo: PaymentInfo? = null)

        /**
         * 触发类型2。
         *
         * @param userStage 当前关卡
         * @param item   游戏
         * @param info     本次触发场景配置
         * @param paymentInfo     对应的支付配置
         */
        fun onType2Detected(userStage: Int, item: Timing, info: GameSlotConfig, paymentInfo: PaymentInfo? = null)

        /**
         * 触发类型3。
         *
         * @param userStage 当前关卡
         * @param item   游戏
         * @param info     当前触发场景配置
         * @param paymentInfo     对应的支付配置
         */
        fun onType3Detected(userStage: Int, item: Timing, info: GameSlotConfig, paymentInfo: PaymentInfo? = null)

        /**
         * 触发类型4，默认不处理。
         *
         * @param userStage 当前关卡
         * @param item   游戏
         * @param info     本次触发场景配置
         * @param paymentInfo     对应的支付配置
         */
        fun onType4Detected(userStage: Int, item: Timing, info: GameSlotConfig, paymentInfo: PaymentInfo? = null) {}
    }

    // ── 内部状态 ──

    /** 回调监听 */
    private var listener: PropsListener? = null

    /** 场景检测策略（进入游戏时根据配置初始化） */
    private var strategy: SceneDetectStrategy? = null

    /** 当前关卡索引，未开始时为 -1 */
    private var stage: Int = -1

    /** 进入游戏时保存的游戏 */
    private var request: Timing? = null

    /** 游戏卡配置，进入游戏后请求成功时填充 */
    private var sceneConfig: GiftInfo? = null

    /** 场景检测参数列表（类型1/2/3/4 的独立配置），从游戏卡 slots 获取 */
    private val sceneParams: List<GameSlotConfig> get() = sceneConfig?.slots ?: emptyList()

    /** 最大场景点击检测次数，从游戏卡配置获取 */
    private val maxSceneCount: Int get() = sceneConfig?.getMaxSceneCount() ?: 2

    /** 场景检测时间差阈值（秒），从游戏卡配置获取 */
    private val sceneDuration: Int get() = sceneConfig?.getSceneDuration() ?: 30

    /**
     * 场景检测策略抽象类
     *
     * 定义道具检测的核心接口：回合开始、场景类型记录、点击/触控事件、重置与触发检测。
     */
    abstract class SceneDetectStrategy(val containerTag: String) {

        /** 是否启用检测 */
        private var enabled = true

        /** 游戏回合开始时间 */
        var startTime: Long = 0L

        /** 场景触控时间，用于类型1/2/3的时间差计算 */
        var eventTime: Long = 0L

        /** 类型1是否已触发 */
        var type1Done = false

        /** 类型2是否已触发 */
        var type2Done = false

        /** 类型3是否已触发 */
        var type3Done = false

        /** 上一个场景类型 */
        var lastSceneType: Int = -1

        /** 获取游戏日志构建器 */
        fun getLogger(): GameLogger? {
            // Asks the factory for a new logger on every call; the result may be null, so every
            // caller uses a safe call.
            return GameLoggerFactory.create(containerTag)
        }

        /** 是否启用检测 */
        fun isEnabled(): Boolean = enabled

        /**
         * Writes the same flag as setActive; while it is false, tryTrigger in the enhanced
         * strategy returns false before any other check.
         */
        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        fun setActive(active: Boolean) {
            this.enabled = active
        }

        /**
         * 游戏回合是否已开始
         */
        fun isStarted(): Boolean {
            // startTime is set only by onGameRoundStart and zeroed by reset and resetStartTime, so
            // no detection can start outside a round.
            return startTime != 0L
        }

        /**
         * 是否已记录场景触控时间
         */
        fun isEventTimeSet(): Boolean {
            // eventTime is zero until the first onSceneTouch after a clearState; types 1, 2 and 3
            // all require it to be set.
            return eventTime != 0L
        }

        /**
         * 重置策略状态
         */
        open fun reset() {
            // clearState runs first so that subclass overrides also clear their extra state; after
            // this, isStarted is false until the next onGameRoundStart.
            clearState()
            startTime = 0L
        }

        /**
         * 尝试触发道具场景检测
         *
         * @param item        游戏
         * @param maxCount    最大点击次数
         * @param duration    时间差阈值（秒）
         * @param params      道具场景列表
         * @param userStage   当前关卡
         * @param ts          当前时间信息
         * @param listener    道具事件回调
         */
        abstract fun tryTrigger(
            item: Timing,
            maxCount: Int,
            duration: Int,
            params: List<GameSlotConfig>,
            userStage: Int,
            ts: GameTimeEvent,
            listener: PropsListener?
        ): Boolean

        /**
         * 游戏回合开始
         */
        open fun onGameRoundStart(item: Timing, params: List<GameSlotConfig>, userStage: Int) {
            // Wall-clock milliseconds; the enhanced strategy also copies this value into
            // lastSceneTime to start the type 4 countdown.
            startTime = System.currentTimeMillis()
        }

        /**
         * 记录场景类型
         * @param isTreasure true时lastSceneType置-1，false时记录场景类型
         */
        open fun setSceneType(type: Int, isTreasure: Boolean) {
            // tryTrigger evaluates type 3 when lastSceneType equals the stage and type 2
            // otherwise, so -1 steers every stage of 0 or above to the type 2 branch.
            if (isTreasure) {
                lastSceneType = -1
            } else {
                lastSceneType = type
                Logger2.info(type.toString() + StringDecoder.decode(""))
            }
        }

        /**
         * 场景点击事件
         */
        open fun onSceneClick(type: Int) {}

        /**
         * 玩家操作事件
         */
        open fun onPlayerAction(type: Int, ad: Boolean) {}

        /**
         * 清空回合开始时间
         */
        open fun resetStartTime() {
            // Only the round start is cleared here; eventTime and the done flags survive until
            // clearState.
            startTime = 0L
        }

        /**
         * 取消归零时调用
         *
         * 重置执行状态，但保留 startTime。
         */
        open fun onSceneBack(type: Int) {
            // Because startTime is kept, the round stays started and detection can resume once a
            // new touch sets eventTime.
            clearState()
        }

        /**
         * 场景触控事件
         *
         * 记录最后操作的时间。
         */
        open fun onSceneTouch(type: Int) {
            // Types 1, 2 and 3 measure idle time from this timestamp, so every touch restarts
            // their waits.
            eventTime = System.currentTimeMillis()
        }

        /**
         * 游戏回合开始
         */
        open fun onRoundStart() {}

        /**
         * 清除运行时状态，保留回合开始时间
         */
        open fun clearState() {
            // lastSceneType and startTime are left untouched, which is what lets onSceneBack keep
            // the round alive.
            eventTime = 0L
            type1Done = false
            type2Done = false
            type3Done = false
        }

    }

    /**
     * 增强红包检测策略
     *
     * isCached=true 时使用，进入游戏后请求游戏卡配置，支持4种场景检测。
     */
    class EnhancedRedPacketDetectStrategy(containerTag: String) : SceneDetectStrategy(containerTag) {

        /** 场景点击次数 */
        private var clickCount = 0


        /** 上次点击时间，用于检测间隔 */
        private var lastClickTime = 0L

        /** 类型4倒计时的起算时间 */
        var lastSceneTime: Long = 0L

        /** 类型4倒计时秒数（30~60随机，触发后重新随机） */
        var countdownSeconds: Int = 0

        /** 检测失败的场景类型，本轮不再检测 */
        val triggeredSceneTypes = mutableSetOf<Int>()

        /** 是否正在执行检测请求（防重复请求） */
        private var detecting = false

        /**
         * 重新随机30~60秒倒计时
         */
        private fun refreshCountdown() {
            // The range is inclusive, giving a whole number of seconds from 30 to 60; type 4 fires
            // once this many seconds have passed since lastSceneTime.
            countdownSeconds = (30..60).random()
            Logger2.info(StringDecoder.decode("") + countdownSeconds)
        }

        /**
         * A countdown of zero switches type 4 off until onGameRoundStart or a type 4 click sets a
         * new one; clickCount and lastClickTime are not reset here.
         */
        override fun reset() {
            super.reset()
            lastSceneTime = 0L
            countdownSeconds = 0
        }


        override fun onSceneClick(type: Int) {
            super.onSceneClick(type)

            // clickCount is compared with maxCount in tryTrigger, and lastClickTime starts a
            // cool-down of the given duration during which nothing triggers.
            clickCount++
            lastClickTime = System.currentTimeMillis()

            // Clicking a type 4 scene restarts its countdown from now with a fresh random length.
            if (type == 4) {
                lastSceneTime = System.currentTimeMillis()
                refreshCountdown()
            }
        }

        /**
         * Besides clearing the round start, this clears the click budget and the type 4 timer, so
         * a cancelled round fully disarms type 4.
         */
        override fun resetStartTime() {
            super.resetStartTime()

            clickCount = 0
            lastSceneTime = 0L
            countdownSeconds = 0
        }

        override fun onGameRoundStart(item: Timing, params: List<GameSlotConfig>, userStage: Int) {
            super.onGameRoundStart(item, params, userStage)

            // Scene configs are matched by their priority field, not by their position in the
            // list.
            val param4 = params.findSceneParamByType(4)

            // mode 为 1 时需达到类型4配置的关卡
            val isFirstEnter = item.config?.adConfig?.mode != 1 || userStage + 1 >= (param4?.version ?: 0)

            // The countdown starts when mode is not 1 (including a missing config) or when the
            // stage has reached the type 4 version; for example, with version 3 and userStage 2, 2
            // + 1 >= 3 starts it.
            if (param4 != null && isFirstEnter) {
                refreshCountdown()
                // The first type 4 countdown is measured from the round start rather than from a
                // click.
                lastSceneTime = startTime
            }
        }

        override fun setSceneType(type: Int, isTreasure: Boolean) {
            super.setSceneType(type, isTreasure)

            // Entering a non-treasure scene restores the full maxCount click budget.
            if (!isTreasure) {
                clickCount = 0
            }
        }

        override fun onRoundStart() {
            super.onRoundStart()

            // Makes the click cool-down also apply from the moment the round starts.
            lastClickTime = System.currentTimeMillis()
        }

        override fun clearState() {
            super.clearState()

            // Types that failed become eligible again after onSceneBack or reset.
            triggeredSceneTypes.clear()
        }

        override fun tryTrigger(
            item: Timing,
            maxCount: Int,
            duration: Int,
            params: List<GameSlotConfig>,
            userStage: Int,
            ts: GameTimeEvent,
            listener: PropsListener?
        ): Boolean {
            // The guards run from cheapest to most specific, and any one of them ends the tick
            // with false.
            if (!isEnabled()) return false

            if (params.isEmpty()) return false

            if (!isStarted()) return false

            // maxCount comes from the card config and falls back to 2 while no config is loaded.
            if (clickCount >= maxCount) return false

            // With duration 30 and a last click 12 s ago, 12000 < 30000, so nothing fires; abs
            // keeps a backwards clock step from producing a negative gap.
            if (lastClickTime > 0 && abs(ts.currentTime - lastClickTime) < duration * 1000) return false

            // At most one payment request is in flight; the flag is cleared only in the request
            // callback or through setDetecting.
            if (detecting) {
                Logger2.info(StringDecoder.decode(""))

                return false
            }

            // 类型1检测，默认阈值10秒
            val param1 = params.findSceneParamByType(1)

            // Type 1 needs a recorded touch, no earlier failure, a config entry, no earlier
            // success and a stage at or above the entry's version.
            if (isEventTimeSet() && !isTriggered(1) && param1 != null && !type1Done && userStage >= param1.version) {
                // toSeconds truncates, so 9999 ms counts as 9 s and does not yet meet a 10 s
                // threshold.
                val absToCurrentTime = TimeUnit.MILLISECONDS.toSeconds(abs(ts.currentTime - ts.startTime))
                val timeDiff = TimeUnit.MILLISECONDS.toSeconds(abs(ts.currentTime - eventTime))
                // Uses the extra value only when it is stored as an Int; any other type falls back
                // to 10 s.
                val threshold = (param1.optExtra(StringDecoder.decode("")) as? Int)?.toLong() ?: 10L
                // Both gaps must reach the threshold; for example, a touch 12 s ago and a start 15
                // s ago with threshold 10 sends the request.
                if (timeDiff >= threshold) {
                    if (absToCurrentTime >= threshold) {
                        Logger2.info(StringDecoder.decode(""))
                        // On success the listener is told and type 1 is marked done; on failure
                        // type 1 joins triggeredSceneTypes and is skipped until clearState.
                        runSceneDetect(item, 1, { paymentInfo ->
                            getLogger()?.log(StringDecoder.decode(""))
                            listener?.onType1Detected(userStage, item, param1, paymentInfo)
                            type1Done = true
                        }, {
                            getLogger()?.log(StringDecoder.decode(""))
                            addTriggeredType(1)
                        })
                        // true means a request was sent, not that it succeeded; later types are
                        // not checked on this tick.
                        return true
                    }
                }
            }

            // 类型3检测，默认阈值180秒
            if (lastSceneType == userStage) {
                // Types 3 and 2 are mutually exclusive per tick: type 3 when the last scene type
                // equals the stage, type 2 in every other case.
                val param3 = params.findSceneParamByType(3)

                if (isEventTimeSet() && !isTriggered(3) && param3 != null && !type3Done && userStage >= param3.version) {
                    val timeDiff = TimeUnit.MILLISECONDS.toSeconds(abs(ts.currentTime - eventTime))
                    // Waits 180 s of touch inactivity by default, or the Int stored in the entry's
                    // extra.
                    if (timeDiff >= ((param3.optExtra(StringDecoder.decode("")) as? Int) ?: 180)) {
                        Logger2.info(StringDecoder.decode(""))
                        runSceneDetect(item, 3, { paymentInfo ->
                            getLogger()?.log(StringDecoder.decode(""))
                            listener?.onType3Detected(userStage, item, param3, paymentInfo)
                            type3Done = true
                        }, {
                            getLogger()?.log(StringDecoder.decode(""))
                            addTriggeredType(3)
                        })
                        return true
                    }
                }
            } else {
                // 类型2检测，默认阈值120秒
                val param2 = params.findSceneParamByType(2)

                // Type 2 is also blocked once type 1 has succeeded, until clearState clears
                // type1Done.
                if (isEventTimeSet() && !isTriggered(2) && param2 != null && !type1Done && !type2Done && userStage >= param2.version) {
                    val timeDiff = TimeUnit.MILLISECONDS.toSeconds(abs(ts.currentTime - eventTime))
                    // Waits 120 s of touch inactivity by default.
                    if (timeDiff >= ((param2.optExtra(StringDecoder.decode("")) as? Int) ?: 120)) {
                        Logger2.info(StringDecoder.decode(""))
                        runSceneDetect(item, 2, { paymentInfo ->
                            getLogger()?.log(StringDecoder.decode(""))
                            listener?.onType2Detected(userStage, item, param2, paymentInfo)
                            type2Done = true
                        }, {
                            getLogger()?.log(StringDecoder.decode(""))
                            addTriggeredType(2)
                        })
                        return true
                    }
                }
            }

            // 类型4：倒计时周期性触发
            val param4 = params.findSceneParamByType(4)

            // mode 为 1 时需达到类型4配置的关卡
            val isFirstEnter = item.config?.adConfig?.mode != 1 || userStage >= (param4?.version ?: 0)

            // Type 4 ignores touches and clicks limits other than the guards above; it needs a
            // running countdown, a config entry and the mode gate.
            if (!isTriggered(4)) {
                if (countdownSeconds > 0 && param4 != null) {
                    if (isFirstEnter) {
                        // Here userStage is the manager's stage, which is already key + 1, so this
                        // matches the key + 1 check made in onGameRoundStart.
                        val timeDiff = TimeUnit.MILLISECONDS.toSeconds(abs(ts.currentTime - lastSceneTime))

                        // For example, a 45 s countdown with lastSceneTime 50 s ago sends the
                        // request; on failure the countdown restarts with a new random length.
                        if (timeDiff >= countdownSeconds) {
                            Logger2.info(StringDecoder.decode(""))
                            // 倒计时已到，发起检测请求；失败时重新开始倒计时
                            runSceneDetect(item, 4, { paymentInfo ->
                                getLogger()?.log(StringDecoder.decode(""))
                                listener?.onType4Detected(userStage, item, param4, paymentInfo)
                            }, {
                                getLogger()?.log(StringDecoder.decode(""))
                                lastSceneTime = System.currentTimeMillis()
                                refreshCountdown()
                            })

                            return true
                        }
                    }
                }
            }

            // Reached when no type is ready on this tick; no request was sent.
            return false
        }

        /**
         * 查找指定类型的场景参数
         */
        private fun List<GameSlotConfig>.findSceneParamByType(type: Int): GameSlotConfig? {
            // Returns the first entry whose priority equals the type, or null when the config has
            // none.
            return find { it.priority == type }
        }

        /**
         * 执行场景检测：调用支付接口，自动管理 detecting 标记。
         * 支付成功回调 onSuccess，否则回调 onFailure。
         */
        private fun runSceneDetect(item: Timing, type: Int, onSuccess: (PaymentInfo) -> Unit, onFailure: () -> Unit) {
            // Set before the call so that ticks arriving while it is pending stop at the detecting
            // guard.
            detecting = true

            // Sends the game name, the device value and the scene type; the outcome arrives only
            // through the callback.
            ApiClient2.submitPayment(item.name, DeviceInfo.deviceValue(), type, object : ApiClient2.ApiCallback<PaymentInfo> {
                override fun onResult(
                    success: Boolean,
                    data: PaymentInfo?,
                    errorCode: String?,
                    errorMsg: String?
                ) {
                    // Cleared before branching, so every outcome allows the next detection.
                    detecting = false
                    //支付成功结果,数据有效
                    val isPaySuccess = success && data != null
                    // Three outcomes: data with isSuccess true calls onSuccess; data with
                    // isSuccess false logs and calls onFailure; a failed call or null data logs
                    // the error and calls onFailure.
                    if (isPaySuccess && data != null) {
                        val isSuccess = data.isSuccess()
                        if (isSuccess) {
                            onSuccess(data)
                        } else {
                            getLogger()?.log(StringDecoder.decode("") + type + StringDecoder.decode(""))
                            onFailure()
                        }
                    } else {
                        // A missing errorCode is logged as "-1".
                        getLogger()?.log(
                            StringDecoder.decode("") +
                                    type + StringDecoder.decode("") +
                                    (errorCode ?: "-1") + "，" +
                                    (errorMsg ?: "")
                        )
                        onFailure()
                    }
                }
            })
        }

        /**
         * 添加场景类型到已触发集合
         * @param type 场景类型（1/2/3/4）
         * @return 是否成功添加（已存在返回 false）
         */
        private fun addTriggeredType(type: Int): Boolean {
            // Set semantics make repeated failures of the same type a no-op.
            return triggeredSceneTypes.add(type)
        }

        /**
         * 检查场景类型是否已触发
         */
        private fun isTriggered(type: Int): Boolean {
            return triggeredSceneTypes.contains(type)
        }

        /** 是否正在执行检测请求 */
        fun isDetecting(): Boolean = detecting

        /** 设置检测中状态 */
        fun setDetecting(detecting: Boolean) {
            // Setting this to true from outside blocks tryTrigger until it is set back or a
            // request callback clears it.
            this.detecting = detecting
        }

    }


    /**
     * 注册回调监听，接收道具事件
     */
    fun setListener(listener: PropsListener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.listener = listener
    }

    // ── 重置 ──

    /**
     * 重置道具管理器
     */
    fun reset() {
        // Stored props in GamePrefs are not touched; the listener is dropped, so setListener must
        // be called again after a reset.
        stage = -1
        request = null
        sceneConfig = null
        strategy?.reset()
        strategy = null
        listener = null
    }

    // ── 进入游戏 ──

    /**
     * 进入游戏，保存游戏并初始化场景检测策略
     *
     * @param item 游戏
     */
    fun enterGame(item: Timing) {
        // The game is saved even when no strategy is created, so tryShowProps can still run.
        request = item

        // The first matching condition wins; if none match, strategy keeps its previous value,
        // which is null after reset.
        if (GameBusinessSdk.getAdProvider()?.isLimited() == true) {
            strategy = null
        } else if (GameBusinessSdk.getAdProvider()?.isBlocked() == true) {
            strategy = null
        } else if (item.config?.isLocked == true) {
            strategy = null
        } else if (item.config?.isAutoPlay == true && item.config?.isLooping() == true) {
            strategy = null
        } else if (item.config?.isCached == true) {
            // isCached=true → 增强红包检测策略（支持游戏卡配置 + 独立计时）
            strategy = EnhancedRedPacketDetectStrategy(containerTag)
        }

        // A local copy allows the smart cast, because strategy is a mutable property.
        val strat = strategy
        if (strat is EnhancedRedPacketDetectStrategy) {
            Logger2.info(StringDecoder.decode("") + strat)

            // 请求游戏卡信息
            ApiClient2.fetchCard(item.name, object : ApiClient2.ApiCallback<GiftInfo> {
                override fun onResult(success: Boolean, data: GiftInfo?, errorCode: String?, errorMsg: String?) {
                    val isSuccess = success && data != null
                    if (isSuccess && data != null) {
                        // Replaces any earlier config; the getters read it on every access, so a
                        // running strategy sees it from the next tick.
                        sceneConfig = data

                        Logger2.info(StringDecoder.decode("") + data.summary())
                        // 存在类型1/2/3场景配置时通知道具变动
                        if (hasTriggerableProps()) notifyListener(false)
                    } else {
                        // On failure sceneConfig keeps its previous value; a missing errorCode is
                        // logged as -1.
                        buildGameLogger()?.log(
                            StringDecoder.decode("") +
                                    (errorCode ?: -1) + "，" +
                                    (errorMsg ?: "")
                        )
                    }
                }
            })
        } else {
            Logger2.info(StringDecoder.decode(""))
        }
    }

    // ── 道具存储操作 ──

    /**
     * 按配置生成道具并保存
     */
    fun addPropsFromConfig(key: Int, info: AdResult.PropsInfo) {
        // Every entry in this batch gets the same creation time.
        val now = System.currentTimeMillis()

        val entries = mutableListOf<CacheEntry>()

        // Creates propsNum identical entries; a count of zero or less adds nothing, but the list
        // is still saved, reported and notified.
        for (i in 0 until info.propsNum) {
            val item = CacheEntry(now, info.propsExpireTime, info.propsName, StringDecoder.decode(""))
            entries.add(item)
        }

        // key is passed on as userStage, where it selects the reward label for the tracking event.
        addGameProps(key, entries)

        // The listener gets the list reloaded from storage, so expired entries are already gone.
        notifyListener(true)
    }

    /**
     * 读取道具列表，过滤过期道具并写回缓存
     *
     * @return 道具列表，若无缓存或解析失败则返回空列表
     */
    fun loadGameProps(): List<CacheEntry> {
        // With no stored JSON, this returns at once and leaves storage untouched.
        val json = GamePrefs.getDefaultString()
        if (json.isEmpty()) return emptyList()

        return try {
            // Any parse error is caught below and gives an empty list, while the stored JSON stays
            // as it was.
            val all: List<CacheEntry> = GsonUtils.fromJson(json, GsonUtils.getListType(CacheEntry::class.java))

            // Pruned entries are written back, so every read also shrinks storage.
            val valid = all.filter { !it.isExpired() }
            val validList = ArrayList<CacheEntry>(valid)

            val validJson = GsonUtils.toJson(validList)
            GamePrefs.putDefaultString(validJson)
            validList
        } catch (e: Exception) {
            Logger2.error(StringDecoder.decode("") + e.message)
            emptyList()
        }
    }

    // ── 公开 API（转发给策略） ──

    /**
     * 游戏回合开始
     */
    fun onRoundStart() {
        // Does nothing when no strategy was created for this game.
        strategy?.onRoundStart()
    }

    /**
     * 尝试触发场景检测
     *
     * @return 是否发起了场景检测
     */
    fun tryTriggerScene(ts: GameTimeEvent): Boolean {
        // Before enterGame there is no saved game, so nothing can trigger.
        val item = request ?: return false
        // The config-derived limits and the current stage are read fresh on each call.
        return strategy?.tryTrigger(item, maxSceneCount, sceneDuration, sceneParams, stage, ts, listener) ?: false
    }

    /**
     * 设置检测功能开关
     *
     * @param enabled true 启用检测，false 关闭检测
     */
    fun setEnabled(enabled: Boolean) {
        Logger2.info(StringDecoder.decode("") + enabled)

        // A strategy created later by enterGame starts with detection enabled, so this setting
        // does not carry over.
        strategy?.setEnabled(enabled)
    }

    /**
     * 记录场景类型
     */
    fun notifySceneState(type: Int, isTreasure: Boolean) {
        // Non-treasure scene states also reset the enhanced strategy's click budget.
        strategy?.setSceneType(type, isTreasure)
    }

    /**
     * 玩家操作事件
     */
    fun onPlayerAction(sceneType: Int, isClick: Boolean) {
        // The base method is empty and EnhancedRedPacketDetectStrategy does not override it.
        strategy?.onPlayerAction(sceneType, isClick)
    }

    /**
     * 取消归零
     *
     * 重置执行状态，但保留回合开始时间。
     */
    fun onSceneBack(type: Int) {
        // Keeps the round running but clears the touch time, the done flags and, in the enhanced
        // strategy, the failed types.
        strategy?.onSceneBack(type)
    }

    /**
     * 场景触控事件
     *
     * 记录操作时间。
     */
    fun onSceneTouch(type: Int) {
        // Restarts the idle wait that types 1, 2 and 3 measure.
        strategy?.onSceneTouch(type)
    }

    /**
     * 场景点击事件
     */
    fun onSceneClick(type: Int) {
        // Counts against maxSceneCount and starts the click cool-down.
        strategy?.onSceneClick(type)
    }

    /**
     * 取消当前回合，清空回合开始时间
     */
    fun onSceneCancel() {
        val trigger = strategy
        if (trigger is EnhancedRedPacketDetectStrategy) {
            // The stage goes back to -1 only when the enhanced strategy is active; other strategy
            // values leave it unchanged.
            stage = -1
        }
        // Clears startTime, so tryTrigger returns false until the next onLevelAdvance.
        trigger?.resetStartTime()
    }

    /**
     * 进入下一关卡，开始新回合
     *
     * @param key 当前关卡
     */
    fun onLevelAdvance(key: Int) {
        val trigger = strategy
        if (trigger is EnhancedRedPacketDetectStrategy) {
            // For example, key 2 sets stage 3; onGameRoundStart receives the raw key and adds 1
            // itself, so both compare 3 against the versions.
            stage = key + 1
        }
        // Without a saved game the stage is still updated, but no round starts.
        val item = request ?: return
        trigger?.onGameRoundStart(item, sceneParams, key)
    }


    private fun hasTriggerableProps(): Boolean {
        // Only types 1 to 3 count, so a config with only type 4 neither notifies the listener nor
        // allows tryShowProps.
        return sceneParams.any { it.priority == 1 || it.priority == 2 || it.priority == 3 }
    }

    private fun notifyListener(increased: Boolean) {
        // Reading also prunes expired entries in storage before the listener sees the list.
        val props = loadGameProps()
        listener?.onPropsChanged(increased, props)
    }

    private fun buildGameLogger(): GameLogger? {
        return GameLoggerFactory.create(containerTag)
    }

    /**
     * Entries with ttl of zero or less sort after all positive ones; for example, ttls [0, 300,
     * 60] become [60, 300, 0].
     */
    private fun compareByDuration(a: CacheEntry, b: CacheEntry): Int = when {
        a.ttlSeconds <= 0 && b.ttlSeconds <= 0 -> 0
        a.ttlSeconds <= 0 -> 1
        b.ttlSeconds <= 0 -> -1
        else -> a.ttlSeconds.compareTo(b.ttlSeconds)
    }

    private fun addGameProps(userStage: Int, items: List<CacheEntry>) {
        val props = loadGameProps()

        val validList = ArrayList<CacheEntry>(props)
        validList.addAll(items)

        // sortedWith is stable, so entries with equal ttl keep their stored-then-new order.
        val sortedList = ArrayList<CacheEntry>(validList.sortedWith(Comparator { a, b -> compareByDuration(a, b) }))
        Logger2.error(StringDecoder.decode("") + sortedList.joinToString(StringDecoder.decode("")) { it.ttlSeconds.toString() })

        val sortedJson = GsonUtils.toJson(sortedList)
        // Overwrites the whole stored list with the merged, sorted one.
        GamePrefs.putDefaultString(sortedJson)

        // 上报道具获得事件
        val extra = JSONObject().apply {
            // Keys 1, 2 and 3 each pick a different label; any other key puts an empty value.
            val reward = when (userStage) {
                1 -> StringDecoder.decode("")
                2 -> StringDecoder.decode("")
                3 -> StringDecoder.decode("")
                else -> ""
            }

            put(StringDecoder.decode(""), reward)
            // Reports the manager's current stage, not the key passed in.
            put(StringDecoder.decode(""), this@PropsSceneManager.stage)
            put(StringDecoder.decode(""), sortedList.size)
            put(StringDecoder.decode(""), request?.name ?: "")
            put(StringDecoder.decode(""), request?.label ?: "")
        }
        EventTracker2.track(StringDecoder.decode(""), extra)
    }

    private fun findSceneParam(type: Int): GameSlotConfig? {
        return sceneParams.firstOrNull { it.priority == type }
    }

    // ── 道具消耗 ──

    /**
     * 触发道具消费能力
     *
     * 检查是否有可用道具 → 交给监听方处理 → 结果为 true 时消耗道具。
     *
     * @param callback 回调，无可用道具时返回 false
     */
    fun tryShowProps(callback: JsCallback) {
        // Each of the three early exits answers the callback with a false result instead of
        // calling the listener.
        val item = request
        if (item == null) {
            replyFalse(callback)
            return
        }

        // Returns false until the card config has loaded with at least one type 1, 2 or 3 entry.
        if (!hasTriggerableProps()) {
            replyFalse(callback)
            return
        }

        val props = loadGameProps()
        if (props.isNotEmpty()) {
            listener?.onPropsTriggered(this.stage, item, props, object : JsCallback {
                override fun callback(result: JSONObject) {
                    // Only a true flag in the listener's result consumes a prop; either way, the
                    // same result is passed on to the caller.
                    if (result.optBoolean(StringDecoder.decode(""), false)) {
                        saveReducedProps()
                        notifyListener(false)
                    }
                    callback.callback(result)
                }
            })
        } else {
            replyFalse(callback)
        }
    }

    private fun replyFalse(callback: JsCallback) {
        // Builds the negative reply under the same key that the listener's result is read from.
        val map = JSONObject().apply { put(StringDecoder.decode(""), false) }
        callback.callback(map)
    }

    /** 消耗后保存新的道具列表到缓存 */
    private fun saveReducedProps() {
        // drop(1) removes the head entry, which after addGameProps is the entry with the shortest
        // positive ttl.
        val list = loadGameProps()

        val validList = ArrayList<CacheEntry>()
        validList.addAll(list.drop(1))
        // Sorting on the raw ttl puts entries of zero or less first, unlike compareByDuration; for
        // example, [60, 300, 0] becomes [0, 300] after consumption.
        validList.sortBy { it.ttlSeconds }

        Logger2.error(StringDecoder.decode("") + validList.joinToString(StringDecoder.decode("")) { it.ttlSeconds.toString() })

        val sortedJson = GsonUtils.toJson(validList)
        GamePrefs.putDefaultString(sortedJson)
    }
}
