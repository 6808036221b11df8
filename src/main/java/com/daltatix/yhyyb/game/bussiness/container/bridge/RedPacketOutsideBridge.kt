/*
 * Bridges calls from a red-packet game page to native handlers for stage entry and exit, task sync
 * and free-ad checks. Stage events are put on the coroutine scope, where they queue a
 * StageEnterTask or call the props scene manager. syncTask sends counter deltas and Encoder values
 * through ApiClient2, answers the JS callback and queues an ActionTask on success. The
 * rewardFinished and interactionFinished flags are shared by the two ad paths, and the ad manager
 * starts only once both are true.
 */
package com.daltatix.yhyyb.game.bussiness.container.bridge

import android.app.Activity
import androidx.annotation.MainThread
import com.blankj.utilcode.util.ActivityUtils
import com.app.ActionTask
import com.app.ApiClient2
import com.app.AppLogger
import com.app.Encoder
import com.app.GamePrefs
import com.app.JsCallback
import com.app.NullableIntConsumer
import com.app.ScoreResult
import com.app.SessionData
import com.app.StageEnterTask
import com.app.StringDecoder
import com.app.Timing
import com.app.ToastHelper
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.yao.guang.adcore.global.AdSourceType
import kotlinx.coroutines.launch
import org.json.JSONObject

class RedPacketOutsideBridge(host: Timing, tag: String, listener: OutsideGameBridge.Listener) :
    OutsideGameBridge(host, tag, listener) {

    /**
     * Set when the reward-video step ends: it was skipped, no activity was found, or its status
     * update reported back. Only this class can write it, and it is never cleared here.
     */
    private var rewardFinished = false
    /**
     * Interaction-ad counterpart of rewardFinished, set on the same kinds of outcome.
     */
    private var interactionFinished = false

    // Starts the ad manager once both pending ads have been handled.
    private fun onStepCompleted() {
        if (this.rewardFinished && this.interactionFinished) {
            // A null config passes false to startAdManager.
            val config = this.host.config
            GameBusinessSdk.startAdManager(config?.isEnabled ?: false)
        }
    }

    /**
     * With no top activity, both steps are marked done and the ad manager starts at once.
     * Otherwise both ads are launched and each reports its own completion, in whatever order they
     * finish.
     */
    private fun playPendingAds() {
        val topActivity = ActivityUtils.getTopActivity()
        if (topActivity == null) {
            this.rewardFinished = true
            this.interactionFinished = true
            onStepCompleted()
        } else {
            showRewardVideo(topActivity)
            showInteractionAd(topActivity)
        }
    }

    /**
     * Skips and completes when flag eight is off. Otherwise, a non-null result from the ad is
     * reported as an INTERACTION status, flag alt is cleared only if that report succeeds, and the
     * step completes either way.
     */
    private fun showInteractionAd(activity: Activity) {
        if (!GamePrefs.readDefaultFlagEight()) {
            this.interactionFinished = true
            onStepCompleted()
        } else {
            adLoader.loadAndShow(StringDecoder.decode(""), activity, host.name, host.label, object : NullableIntConsumer {
                override fun accept(integer: Int?) {
                    AppLogger.info(StringDecoder.decode("") + integer.toString())
                    if (integer != null) {
                        ApiClient2.updateStatus(integer, AdSourceType.INTERACTION.type, object : ApiClient2.ApiCallback<Boolean> {
                            override fun onResult(isSuccess: Boolean, data: Boolean?, code: String?, message: String?) {
                                if (!isSuccess) {
                                    AppLogger.info(StringDecoder.decode("") + message)
                                    this@RedPacketOutsideBridge.interactionFinished = true
                                    onStepCompleted()
                                    return
                                }
                                AppLogger.info(StringDecoder.decode(""))
                                GamePrefs.putDefaultFlagAlt(false)
                                this@RedPacketOutsideBridge.interactionFinished = true
                                onStepCompleted()
                            }
                        })
                        // The step completes inside the status callback, so returning here keeps
                        // it from completing twice.
                        return
                    }
                    this@RedPacketOutsideBridge.interactionFinished = true
                    onStepCompleted()
                }
            })
        }
    }

    /**
     * Mirrors showInteractionAd, using flag nine, REWARD_VIDEO status and flag two.
     */
    private fun showRewardVideo(activity: Activity) {
        if (!GamePrefs.readDefaultFlagNine()) {
            this.rewardFinished = true
            onStepCompleted()
        } else {
            adLoader.loadAndShow(StringDecoder.decode(""), activity, host.name, host.label, object : NullableIntConsumer {
                override fun accept(integer: Int?) {
                    AppLogger.info(StringDecoder.decode("") + integer.toString())
                    if (integer != null) {
                        ApiClient2.updateStatus(integer, AdSourceType.REWARD_VIDEO.type, object : ApiClient2.ApiCallback<Boolean> {
                            override fun onResult(isSuccess: Boolean, data: Boolean?, code: String?, message: String?) {
                                if (!isSuccess) {
                                    AppLogger.info(StringDecoder.decode("") + message)
                                    this@RedPacketOutsideBridge.rewardFinished = true
                                    onStepCompleted()
                                    return
                                }
                                AppLogger.info(StringDecoder.decode(""))
                                GamePrefs.putDefaultFlagTwo(false)
                                this@RedPacketOutsideBridge.rewardFinished = true
                                onStepCompleted()
                            }
                        })
                        return
                    }
                    this@RedPacketOutsideBridge.rewardFinished = true
                    onStepCompleted()
                }
            })
        }
    }

    /**
     * Acts only when a redPacketTask of type 1 exists and the level is at least 0. A missing level
     * defaults to -1 and is ignored. jsCallback is never answered here.
     */
    override fun syncStageEnter(params: JSONObject, jsCallback: JsCallback) {
        val taskInfo = this.host.config?.redPacketTask ?: return
        if (taskInfo.type != 1) {
            return
        }
        val level = params.optInt(StringDecoder.decode(""), -1)
        if (level < 0) {
            return
        }
        val action = params.optString(StringDecoder.decode(""), "")
        val isStageEnter = action == StringDecoder.decode("")
        if (isStageEnter) {
            this.scope.launch {
                val session = SessionData(level.toString())
                // Whenever the queued task runs, its callback forwards to
                // listener.onSyncTaskBegin.
                val stageEnterTask = StageEnterTask(session) { listener.onSyncTaskBegin(it) }
                logger?.log(StringDecoder.decode(""))
                getEventQueue()?.addEvent(stageEnterTask)
                getPropsSceneManager(name)?.onSceneTouch(level)
            }
            val config = host.config
            // From level 2 on, and only with an enabled config, the current Encoder values are
            // reported straight away, without showing an ad. For example, level 1 or a disabled
            // config skips both reports.
            if ((config?.isEnabled ?: false) && level >= 2) {
                // The reward value is read even when flag nine later skips its report.
                val d = Encoder.rewardValue()
                if (GamePrefs.readDefaultFlagEight()) {
                    val timeTwo = Encoder.interactionValue()
                    AppLogger.info(StringDecoder.decode("") + timeTwo)
                    ApiClient2.updateStatus(timeTwo.toInt(), AdSourceType.INTERACTION.type, object : ApiClient2.ApiCallback<Boolean> {
                        override fun onResult(isSuccess: Boolean, data: Boolean?, code: String?, message: String?) {
                            if (!isSuccess) {
                                AppLogger.info(StringDecoder.decode("") + message)
                                return
                            }
                            AppLogger.info(StringDecoder.decode(""))
                            GamePrefs.putDefaultFlagAlt(false)
                        }
                    })
                }
                if (GamePrefs.readDefaultFlagNine()) {
                    AppLogger.info(StringDecoder.decode("") + d)
                    ApiClient2.updateStatus(d.toInt(), AdSourceType.REWARD_VIDEO.type, object : ApiClient2.ApiCallback<Boolean> {
                        override fun onResult(isSuccess: Boolean, data: Boolean?, code: String?, message: String?) {
                            if (!isSuccess) {
                                AppLogger.info(StringDecoder.decode("") + message)
                                return
                            }
                            AppLogger.info(StringDecoder.decode(""))
                            GamePrefs.putDefaultFlagTwo(false)
                        }
                    })
                    return
                }
                return
            }
            return
        }
        // Any other matching action reads a boolean that defaults to false and passes it with the
        // level to notifySceneState.
        if (action == StringDecoder.decode("")) {
            val bol = params.optBoolean(StringDecoder.decode(""), false)
            this.scope.launch {
                getPropsSceneManager(name)?.notifySceneState(level, bol)
            }
        }
    }

    /**
     * Uses the same task-type and level guards as syncStageEnter. One action maps to onSceneBack,
     * and another maps to onPlayerAction with a success flag that defaults to false.
     */
    override fun syncStageLeave(params: JSONObject, jsCallback: JsCallback) {
        val taskInfo = this.host.config?.redPacketTask ?: return
        if (taskInfo.type != 1) {
            return
        }
        val level = params.optInt(StringDecoder.decode(""), -1)
        if (level < 0) {
            return
        }
        val action = params.optString(StringDecoder.decode(""), "")
        if (action == StringDecoder.decode("")) {
            this.scope.launch {
                getPropsSceneManager(name)?.onSceneBack(level)
            }
        } else if (action == StringDecoder.decode("")) {
            val isSuccess = params.optBoolean(StringDecoder.decode(""), false)
            this.scope.launch {
                getPropsSceneManager(name)?.onPlayerAction(level, isSuccess)
            }
        }
    }

    override fun syncTask(params: JSONObject, jsCallback: JsCallback) {
        // Elapsed time is captured before the slower preference reads and the request.
        val currentTime = this.accumulatedTime
        val dataString = params.optString(StringDecoder.decode(""), "")
        // Each counter is reported as the change since the last stored value, which then becomes the new baseline.
        val storedThree = GamePrefs.getStoredIntThree(this.host.name)
        // Example: stored three is 15 and stored two is 10, so d is 5 and 15 becomes the new
        // baseline. If stored three is 0, d is 0 and the baseline resets to 0.
        var d = storedThree
        if (d == 0) {
            d = 0
        } else {
            d -= GamePrefs.getStoredIntTwo(this.host.name)
        }
        GamePrefs.putStoredIntTwo(storedThree, this.host.name)
        val storedAlt = GamePrefs.getStoredIntAlt(this.host.name)
        var d1 = storedAlt
        if (d1 == 0) {
            d1 = 0
        } else {
            d1 -= GamePrefs.getStoredInt(this.host.name)
        }
        GamePrefs.putStoredInt(storedAlt, this.host.name)
        val timeTwo = Encoder.interactionValue()
        val d2 = Encoder.rewardValue()
        // The timestamp is stored before the request, so it is saved whether or not the submit
        // succeeds.
        GamePrefs.putStoredLong(System.currentTimeMillis(), this.host.name)
        ApiClient2.submitResult(this.host.name, dataString, currentTime, d, d1, timeTwo, d2, object : ApiClient2.ApiCallback<ScoreResult> {
            override fun onResult(isSuccess: Boolean, result: ScoreResult?, code: String?, message: String?) {
                val jsonObject = JSONObject()
                // The JS answer depends only on isSuccess. A success with a null result still
                // answers 1 but queues no ActionTask.
                jsonObject.put(StringDecoder.decode(""), if (isSuccess) 1 else 0)
                jsCallback.callback(jsonObject)
                if (!isSuccess || result == null) {
                    AppLogger.info(StringDecoder.decode("") + code + StringDecoder.decode("") + message)
                } else {
                    val actionTask = ActionTask(result) { listener.onSyncTaskSuccess(it) }
                    AppLogger.debug(StringDecoder.decode(""))
                    getEventQueue()?.addEvent(actionTask)
                    // When every task is finished, the balance text is sent to the container
                    // controller under this host's name.
                    if (result.settings.isAllTaskFinished()) {
                        val gameContainerController = GameContainerController.getInstance()
                        gameContainerController.sendGameMessage(this@RedPacketOutsideBridge.host.name, result.settings.balanceText)
                    }
                }
            }
        })
    }

    override fun isFreeAdEnabled(): Boolean {
        return true
    }

    /**
     * Runs the base handler first, then always answers false.
     */
    override fun onCanFreeBannerAd(params: JSONObject, jsCallback: JsCallback) {
        super.onCanFreeBannerAd(params, jsCallback)
        sendBooleanResult(false, jsCallback)
    }

    /**
     * Does nothing; in this class, begin notifications come only from the StageEnterTask queued in
     * syncStageEnter.
     */
    override fun syncTaskBegin(params: JSONObject, jsCallback: JsCallback) {
    }

    @MainThread
    override fun onCanFreeInsertAd(params: JSONObject, jsCallback: JsCallback) {
        super.onCanFreeInsertAd(params, jsCallback)
        sendBooleanResult(false, jsCallback)
    }

    @MainThread
    override fun onCanFreeVideoAd(params: JSONObject, jsCallback: JsCallback) {
        // The base handler runs before the delay check.
        super.onCanFreeVideoAd(params, jsCallback)
        val d = System.currentTimeMillis()
        // Compares time since sessionStartTime with delayMillisValue, which is 0 without a config.
        // Example with a 30000 delay: at 45000 ms the props manager decides via tryShowProps, or
        // false is sent if there is no manager; at 10000 ms true is sent and a toast is shown.
        val b = d - this.sessionStartTime
        val config = this.host.config
        val dNext = config?.delayMillisValue ?: 0L
        if (b > dNext) {
            val manager = getPropsSceneManager(name)
            if (manager == null) {
                sendBooleanResult(false, jsCallback)
                return
            } else {
                manager.tryShowProps(jsCallback)
                return
            }
        }
        sendBooleanResult(true, jsCallback)
        AppLogger.info(StringDecoder.decode(""))
        ToastHelper(GameBusinessSdk.application).show()
    }

    /**
     * Plays pending ads only when the config is null or disabled. An enabled config leaves the
     * flags untouched.
     */
    override fun onForeground() {
        super.onForeground()
        val config = this.host.config
        if (config == null || !config.isEnabled) {
            playPendingAds()
        }
    }

}
