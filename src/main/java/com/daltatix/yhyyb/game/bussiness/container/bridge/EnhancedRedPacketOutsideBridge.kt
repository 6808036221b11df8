/*
 * Adapts the base outside-game bridge to a container where VIP status and a trial level shape ad
 * behaviour, and where stage and task progress from the JavaScript side becomes queued events and
 * server records. Stage enter and leave messages either queue a begin or end task event and notify
 * the props scene manager, or only pass a success flag to that manager, depending on an operation
 * code. syncTask turns stored level and reward counters into deltas, submits them, answers the JS
 * callback and, on success, updates the VIP window and queues a success event. The ad-permission
 * handlers answer true while VIP is active. The EventBus registration made in onForeground lasts
 * until onRelease, and while registered, VIP changes hide banners.
 */
package com.daltatix.yhyyb.game.bussiness.container.bridge

import android.app.Activity
import androidx.annotation.MainThread
import com.app.ActionTask
import com.app.AdInfo
import com.app.AdResult
import com.app.ApiClient2
import com.app.AppLogger
import com.app.Encoder
import com.app.EventTracker2
import com.app.GamePrefs
import com.app.JsCallback
import com.app.RewardAmount
import com.app.ScoreResult
import com.app.SessionData
import com.app.StageEnterTask
import com.app.StageInfo
import com.app.StageLeaveTask
import com.app.StringDecoder
import com.app.Timing
import com.app.ToastHelper
import com.app.VipChangeEvent
import com.app.resolveService
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.yao.guang.adcore.global.AdSourceType
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Most behaviour branches on isVipActive or isTrialActive, and both resolve the VIP service by
 * this container's name on each call.
 */
class EnhancedRedPacketOutsideBridge(timing: Timing, containerTag: String, listener: OutsideGameBridge.Listener) :
    OutsideGameBridge(timing, containerTag, listener) {

    /**
     * A missing VIP service counts as no trial. Otherwise any non-zero trial level counts as
     * active.
     */
    private fun isTrialActive(): Boolean {
        val vipService = resolveService(name)
        if (vipService == null) {
            return false
        }
        return vipService.getTrialLevel() != 0
    }

    /**
     * A missing or negative level (optInt defaults to -1) drops the message and never answers
     * jsCallback. The same happens for an operation code that matches neither branch.
     */
    override fun syncStageEnter(params: JSONObject, jsCallback: JsCallback) {
        val level = params.optInt(StringDecoder.decode(""), -1)
        if (level < 0) {
            return
        }
        val operateCode = params.optString(StringDecoder.decode(""), "")
        if (operateCode == StringDecoder.decode("")) {
            // The first operation code queues a StageEnterTask whose action hands the session to
            // listener.onSyncTaskBegin, then reports a scene touch to the props manager.
            scope.launch {
                val session = SessionData(level.toString())
                val event = StageEnterTask(session) { data: SessionData ->
                    listener.onSyncTaskBegin(data)
                }
                logger?.log(StringDecoder.decode(""))
                getEventQueue()?.addEvent(event)
                getPropsSceneManager(name)?.onSceneTouch(level)
            }
        } else if (operateCode == StringDecoder.decode("")) {
            val success = params.optBoolean(StringDecoder.decode(""), false)
            scope.launch {
                getPropsSceneManager(name)?.notifySceneState(level, success)
            }
        }
    }

    /**
     * Mirrors syncStageEnter. The leave code queues a StageLeaveTask bound to
     * listener.onSyncTaskEnd and calls onSceneBack. The other code calls onPlayerAction with the
     * success flag.
     */
    override fun syncStageLeave(params: JSONObject, jsCallback: JsCallback) {
        val level = params.optInt(StringDecoder.decode(""), -1)
        if (level < 0) {
            return
        }
        val operateCode = params.optString(StringDecoder.decode(""), "")
        if (operateCode == StringDecoder.decode("")) {
            scope.launch {
                val stage = StageInfo(level.toString())
                val event = StageLeaveTask(stage) { data: StageInfo ->
                    listener.onSyncTaskEnd(data)
                }
                logger?.log(StringDecoder.decode(""))
                getEventQueue()?.addEvent(event)
                getPropsSceneManager(name)?.onSceneBack(level)
            }
        } else if (operateCode == StringDecoder.decode("")) {
            val success = params.optBoolean(StringDecoder.decode(""), false)
            scope.launch {
                getPropsSceneManager(name)?.onPlayerAction(level, success)
            }
        }
    }

    override fun syncTask(params: JSONObject, jsCallback: JsCallback) {
        val gameDuration = accumulatedTime
        val timestamp = params.optString(StringDecoder.decode(""), "")
        val level = GamePrefs.getStoredIntThree(host.name)
        // The delta is the stored current level minus the level saved at the previous sync. For
        // example, 12 against 9 gives 3. A current value of 0 forces the delta to 0. The current
        // value becomes the new baseline before the request result is known, so a failed submit
        // does not resend this delta.
        val levelDelta = if (level == 0) 0 else level - GamePrefs.getStoredIntTwo(host.name)
        GamePrefs.putStoredIntTwo(level, host.name)
        val reward = GamePrefs.getStoredIntAlt(host.name)
        // Same scheme for reward. A stored 40 against a baseline of 25 submits 15, and 40 becomes
        // the next baseline.
        val rewardDelta = if (reward == 0) 0 else reward - GamePrefs.getStoredInt(host.name)
        GamePrefs.putStoredInt(reward, host.name)
        val currentStage = Encoder.getFirstValue()
        val currentTask = Encoder.getSecondValue()
        val currentTime = System.currentTimeMillis()
        GamePrefs.putStoredLong(currentTime, host.name)
        ApiClient2.submitRecord(host.name, timestamp, gameDuration, levelDelta, rewardDelta, currentStage,
            currentTask, object : ApiClient2.ApiCallback<ScoreResult> {
                override fun onResult(
                    success: Boolean,
                    data: ScoreResult?,
                    errorCode: String?,
                    errorMessage: String?
                ) {
                    // The JS side is answered first, with 1 on success and 0 otherwise. So it gets
                    // a reply even when success comes with null data.
                    val response = JSONObject()
                    response.put(StringDecoder.decode(""), if (success) 1 else 0)
                    jsCallback.callback(response)
                    if (success && data != null) {
                        val window = data.windowOrDefault
                        val vipService = resolveService(name)
                        // windowOrDefault goes to the VIP service before the success event is
                        // queued.
                        vipService?.setVipStatus(window)
                        val event = ActionTask(data) { info: ScoreResult ->
                            listener.onSyncTaskSuccess(info)
                        }
                        logger?.log(StringDecoder.decode(""))
                        getEventQueue()?.addEvent(event)
                    } else {
                        logger?.log(StringDecoder.decode("") + errorCode + StringDecoder.decode("") + errorMessage)
                    }
                }
            })
    }

    override fun recordAdEvent(success: Boolean, ad: AdInfo) {
        // A failed reward-video event is only logged with its session id. Every other ad type is
        // reported whether or not it succeeded.
        if (ad.adSourceType == AdSourceType.REWARD_VIDEO.getType() && !success) {
            logger?.log(StringDecoder.decode("") + ad.sessionId)
            return
        }
        ApiClient2.requestAdSimple(
            host.name, ad, object : ApiClient2.ApiCallback<AdResult> {
                override fun onResult(
                    success: Boolean,
                    data: AdResult?,
                    errorCode: String?,
                    errorMessage: String?
                ) {
                    if (success && data != null) {
                        // A reward is raised only for reward-video responses that carry a red bag
                        // or a balance. Whichever of the two is absent is filled with 0.0 or 0 in
                        // RewardAmount.
                        if (ad.adSourceType == AdSourceType.REWARD_VIDEO.getType() && (data.redBag != null || data.balance != null)) {
                            val res = RewardAmount(
                                if (data.balance == null) 0.0 else data.balance!!.amount,
                                if (data.redBag == null) 0 else data.redBag!!.amount
                            )
                            listener.onVideoAdGetReward(res)
                            // The tracking payload repeats both amounts, with 0 for absent parts,
                            // plus the host's name and label.
                            val json = JSONObject()
                            json.put(StringDecoder.decode(""), StringDecoder.decode(""))
                            json.put(
                                StringDecoder.decode(""),
                                if (data.redBag == null) 0 else data.redBag!!.amount
                            )
                            json.put(
                                StringDecoder.decode(""),
                                if (data.balance == null) 0 else data.balance!!.amount
                            )
                            json.put(StringDecoder.decode(""), host.name)
                            json.put(StringDecoder.decode(""), host.label)
                            EventTracker2.track(StringDecoder.decode(""), json)
                        }
                    }
                }
            })
    }

    /**
     * False when no VIP service resolves.
     */
    private fun isVipActive(): Boolean {
        val vipService = resolveService(name)
        return vipService?.isVipActive() ?: false
    }

    /**
     * Ignores the message and never answers jsCallback.
     */
    override fun syncTaskBegin(params: JSONObject, jsCallback: JsCallback) {
        return
    }

    override fun onCanFreeBannerAd(params: JSONObject, jsCallback: JsCallback) {
        // The base handler runs first. The boolean sent afterwards reflects only VIP status.
        super.onCanFreeBannerAd(params, jsCallback)
        if (isVipActive()) {
            sendBooleanResult(true, jsCallback)
        } else {
            sendBooleanResult(false, jsCallback)
        }
    }

    @MainThread
    override fun onCanFreeInsertAd(params: JSONObject, jsCallback: JsCallback) {
        super.onCanFreeInsertAd(params, jsCallback)
        // When VIP is active, the free interstitial is counted under the INTERACTION ad type after
        // answering true.
        if (isVipActive()) {
            sendBooleanResult(true, jsCallback)
            AppLogger.error(StringDecoder.decode(""))
            ApiClient2.reportCount(AdSourceType.INTERACTION.getType())
        } else {
            sendBooleanResult(false, jsCallback)
        }
    }

    @MainThread
    override fun onCanFreeVideoAd(params: JSONObject, jsCallback: JsCallback) {
        super.onCanFreeVideoAd(params, jsCallback)
        // VIP answers true, reports a reward-video count and returns before the props path.
        if (isVipActive()) {
            sendBooleanResult(true, jsCallback)
            AppLogger.error(StringDecoder.decode(""))
            val prefs = GamePrefs
            // The toast is gated by isDateChangedThird, and putDefaultDateFour runs before it is
            // shown.
            if (prefs.isDateChangedThird()) {
                prefs.putDefaultDateFour()
                val context = GameBusinessSdk.application
                val toastHelper = ToastHelper(context)
                toastHelper.showVipFreeToast()
            }
            ApiClient2.reportCount(AdSourceType.REWARD_VIDEO.getType())
            return
        }
        // Without VIP, the props manager may handle jsCallback itself. A missing manager or a null
        // result from tryShowProps is answered with false.
        val props = getPropsSceneManager(name)?.tryShowProps(jsCallback)
        if (props == null) {
            sendBooleanResult(false, jsCallback)
        }
    }

    /**
     * Reports free-ad support as enabled unconditionally. Actual grants are decided per ad type
     * above.
     */
    override fun isFreeAdEnabled(): Boolean = true

    override fun onForeground() {
        super.onForeground()
        // EventBus rejects a second registration of the same subscriber, and onForeground may run
        // repeatedly, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onRelease() {
        super.onRelease()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Ads are suppressed whenever no trial is active, regardless of VIP status.
     */
    override fun isAdSuppressed(): Boolean {
        return !isTrialActive()
    }

    /**
     * Delivered on the main thread. A change that leaves VIP active hides every banner ad. A
     * change to non-VIP does nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipStatusChange(event: VipChangeEvent) {
        if (isVipActive()) {
            logger?.log(StringDecoder.decode(""))
            bannerAdSupport?.hideAllAd()
        }
    }

    override fun startActivity(activity: Activity, params: JSONObject, jsCallback: JsCallback) {
        // With VIP active the base startActivity is skipped and jsCallback is left unanswered.
        if (isVipActive()) {
            return
        }
        super.startActivity(activity, params, jsCallback)
    }

    override fun finishActivity(activity: Activity, params: JSONObject) {
        // With VIP active the base finishActivity is skipped.
        if (isVipActive()) {
            return
        }
        super.finishActivity(activity, params)
    }
}
