/*
 * Manages rewarded and interaction ads for a game page, keyed by placement id, and reports each
 * lifecycle step to JavaScript through a JsCallback. loadAd must run before showAd: it records one
 * RewardAd per placement, taken from the AdLoadManager cache or newly created, and tracks loaded
 * and loading flags in two maps. showAd then shows a ready ad at once or, for interaction ads when
 * a queue is given, hands it to the queue as an event. The listener made for each load writes
 * numeric states into one JSON object reused by every callback, drives the overlay views and
 * subclass hooks, and clears the placement on close, failure or destroy. release destroys every ad
 * and cancels the main-thread scope.
 */
package com.daltatix.yhyyb.game.bussiness.ad.video

import android.app.Activity
import androidx.annotation.MainThread
import com.blankj.utilcode.util.ToastUtils
import com.app.AdEvent
import com.app.AdEventListener
import com.app.AdInstance
import com.app.AdListener
import com.app.AdLoadManager
import com.app.AdLog
import com.app.AdShowInfo
import com.app.AdStatus
import com.app.AdUnitId
import com.app.GameLoggerFactory
import com.app.JsCallback
import com.app.Logger2
import com.app.RewardAd
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.event.ShowInteractionAdEvent
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.daltatix.yhyyb.game.bussiness.widget.AdBigTipsView
import com.daltatix.yhyyb.game.bussiness.widget.AdTipsView
import com.daltatix.yhyyb.game.bussiness.widget.AdVipCover
import com.daltatix.yhyyb.game.bussiness.widget.EcpmTipsView
import com.yao.guang.adcore.global.AdSourceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses must supply ecpm formatting, the start hook and close reporting; the other hooks do
 * nothing unless overridden, and shouldShowVipCover returns false by default.
 */
abstract class VideoAdSupport(
    private val activity: Activity,
    private val adCache: AdLoadManager
) {
    private val TAG: String = VideoAdSupport::class.java.simpleName
    /**
     * showAd and loadAd run their work in this scope on the main thread; the maps below are plain
     * unsynchronized collections.
     */
    private val videoAdSupportScope = CoroutineScope(Dispatchers.Main)
    /**
     * Holds one RewardAd per placement id; entries are removed by destroyAd and also by isAdReady
     * when the ad is no longer available.
     */
    private var videoAdViews = mutableMapOf<String, RewardAd>()
    /**
     * Loaded and loading flags per placement; a missing entry is read as false by isAdReady and
     * isAdLoading.
     */
    private var videoAdLoadedMap = mutableMapOf<String, Boolean>()
    private var videoAdLoadingMap = mutableMapOf<String, Boolean>()

    private var isReleased = false
    /**
     * The overlay views are created on first use and reused for later ads, so one instance of each
     * exists per support object.
     */
    private var tipsView: AdTipsView? = null
    private var bigTipsView: AdBigTipsView? = null
    private var ecpmTipsView: EcpmTipsView? = null
    private var vipCover: AdVipCover? = null
    /**
     * The A/B group lookup runs once, on first use in showAdView, and is false when no adProvider
     * is set.
     */
    private val isInsertShowForceQueueB by lazy {
        GameBusinessSdk.adProvider?.isAbTestGroup(StringDecoder.decode(""), StringDecoder.decode("")) ?: false
    }

    @MainThread
    abstract fun formatEcpm(ad: AdInstance): String
    @MainThread
    abstract fun onAdStart(ad: AdInstance)
    @MainThread
    open fun onAdCleanup(ad: AdInstance?) {}
    @MainThread
    open fun onAdShow(adShowInfo: AdShowInfo) {}
    @MainThread
    abstract fun onAdClosedReport(adShowInfo: AdShowInfo?, rewardType: Int, rewardMsg: String, customRewardInt: Int, customRewardBool: Boolean?)
    @MainThread
    open fun onAdClosedCallback(adShowInfo: AdShowInfo?, isComplete: Boolean, rewardType: Int, rewardMsg: String, customRewardInt: Int, customRewardBool: Boolean?) {}
    @MainThread
    open fun shouldShowVipCover(): Boolean = false
    @MainThread
    open fun onAdClick(adShowInfo: AdShowInfo?) {}

    /**
     * The placement id is read from the data before switching to the main scope; whether a queue
     * is passed picks the queued or the direct show path.
     */
    fun showAd(data: JSONObject, gameEventQueue: GameEventQueue? = null) {
        val position = data.optString(StringDecoder.decode(""))

        videoAdSupportScope.launch {
            if (gameEventQueue != null) {
                showAdViewWithQueue(activity, position, gameEventQueue)
            } else {
                showAdView(activity, position)
            }
        }
    }

    /**
     * Both early returns only log, so the caller gets no reply when nothing is ready.
     */
    private fun showAdViewWithQueue(act: Activity, placeId: String, queue: GameEventQueue) {
        if (videoAdViews.isEmpty()) {
            AdLog.log(StringDecoder.decode(""))
            return
        }
        val adResult = videoAdViews[placeId]
        if (adResult == null || !isAdReady(placeId)) {
            AdLog.log(StringDecoder.decode(""))
            return
        }
        // Interaction ads go into the queue as an event holding a reference to showAdView, so the
        // queue decides when they appear; every other type, and an ad with no instance, is shown
        // immediately.
        when (adResult.adInstance?.adSourceType) {
            AdSourceType.INTERACTION -> {
                val event = ShowInteractionAdEvent(act, placeId, ::showAdView)
                Logger2.e(StringDecoder.decode(""))
                queue.addEvent(event)
            }
            else -> showAdView(act, placeId)
        }
    }

    /**
     * The callback runs only on the paths where no ad is shown; after a successful show it is not
     * invoked here.
     */
    private fun showAdView(mContext: Activity, placeId: String, callback: (() -> Unit)? = null) {
        // The activity's string form keys both the logger and the event queue lookup, and it is
        // captured now so the delayed check finds the same queue.
        val toString = mContext.toString()
        val log = GameLoggerFactory.getLogger(toString)
        log?.d(placeId + StringDecoder.decode(""))
        if (videoAdViews.isEmpty()) {
            AdLog.log(StringDecoder.decode(""))
            callback?.invoke()
            return
        }
        val adResult = videoAdViews[placeId]
        if (adResult != null && isAdReady(placeId)) {
            if (isInsertShowForceQueueB) {
                // Re-check the page's event queue once the ad has had 10 seconds to show
                videoAdSupportScope.launch {
                    delay(10000L)
                    getGameEventQueue(toString)?.checkShowInteractionTimeout()
                }
            }
            adResult.show(mContext)
        } else {
            AdLog.log(StringDecoder.decode(""))
            callback?.invoke()
        }
    }

    /**
     * Does nothing beyond the removal when the placement has no ad.
     */
    fun destroyAd(placeId: String) {
        val adResult = videoAdViews[placeId]
        adResult?.destroy()
        videoAdViews.remove(placeId)
    }

    /**
     * Each ad is destroyed before the maps are cleared; cancelling the scope also drops any
     * pending ten-second queue check and any later launch from showAd or loadAd.
     */
    fun release() {
        isReleased = true
        videoAdViews.keys.forEach {
            val ad = videoAdViews[it] ?: return@forEach
            ad.destroy()
        }
        videoAdViews.clear()
        videoAdLoadingMap.clear()
        videoAdLoadedMap.clear()
        videoAdSupportScope.cancel()
    }

    /**
     * Has a side effect: an absent or unavailable ad is pruned from both maps. An ad that is
     * present and available but whose loaded flag is still false returns false and is kept.
     */
    fun isAdReady(placeId: String): Boolean {
        val adResult = videoAdViews[placeId]
        if (adResult == null || !adResult.isAvailable()) {
            videoAdLoadedMap.remove(placeId)
            videoAdViews.remove(placeId)
            return false
        }
        return videoAdLoadedMap.containsKey(placeId) && videoAdLoadedMap[placeId] == true
    }

    fun isAdLoading(placeId: String): Boolean {
        return videoAdLoadingMap.containsKey(placeId) && videoAdLoadingMap[placeId] == true
    }

    /**
     * The timestamp defaults to an empty string when missing, and it is echoed in every reply for
     * this load.
     */
    fun loadAd(jsonObject: JSONObject, gameAppId: String, gameAppName: String, handler: JsCallback) {
        videoAdSupportScope.launch {
            val placeId = jsonObject.optString(StringDecoder.decode(""))
            val timeStamp = jsonObject.optString(StringDecoder.decode(""), "")

            loadAdInternal(activity, placeId, timeStamp, gameAppId, gameAppName, handler)
        }
    }

    /**
     * Does nothing while a load is pending, answers at once when an ad is already loaded, and
     * otherwise starts a load with a fresh listener.
     */
    private fun loadAdInternal(
        act: Activity,
        placeId: String,
        timeStamp: String,
        accountId: String,
        accountName: String,
        jsCallback: JsCallback
    ) {
        // The listener below captures this variable, and it is assigned before the load starts, so
        // callbacks see the RewardAd actually used.
        var adResult: RewardAd? = videoAdViews[placeId]

        // One object is shared by every callback of this load, so fields accumulate: a close reply
        // still carries the timestamp, ecpm and reward data written earlier.
        val mJsonObj = JSONObject()
        mJsonObj.put(StringDecoder.decode(""), timeStamp)
        // The loading check comes first, so a repeated request during a load gets no reply at all.
        if (isAdLoading(placeId)) {
            return
        }
        // Already loaded: replies with state 1 and the ecpm, 0 when there is no instance, without
        // attaching a new listener.
        if (isAdReady(placeId)) {
            try {
                val ecpm = adResult?.adInstance?.ecpm?.toInt() ?: 0
                mJsonObj.put(StringDecoder.decode(""), 1)
                mJsonObj.put(StringDecoder.decode(""), ecpm)
                AdLog.log(StringDecoder.decode("") + ecpm)
                jsCallback.callback(mJsonObj)
                adResult?.refresh()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return
        }

        AdLog.log(StringDecoder.decode("") + placeId)
        // Set before the load starts so that repeated calls return early at the loading check.
        videoAdLoadingMap[placeId] = true
        videoAdLoadedMap[placeId] = false
        val rewardListener = object : AdListener {
            // Set only in onAdShown, so a click before the show passes null to onAdClick.
            private var adShowInfo: AdShowInfo? = null

            override fun onAdClicked() {
                mJsonObj.put(StringDecoder.decode(""), 3)
                jsCallback.callback(mJsonObj)
                onAdClick(adShowInfo)
                AdLog.log(placeId + StringDecoder.decode(""))
            }
            // Clears the loading flag, copies the instance's reward result into the reply when
            // present, then reports state 4.
            override fun onAdShown() {
                videoAdLoadingMap[placeId] = false
                AdLog.log(placeId + StringDecoder.decode(""))
                val rewardInfo = videoAdViews[placeId]
                rewardInfo?.adInstance?.rewardResult?.let {
                    mJsonObj.put(StringDecoder.decode(""), it)
                }
                mJsonObj.put(StringDecoder.decode(""), 4)
                jsCallback.callback(mJsonObj)
                // The tips overlays and the optional VIP cover appear only for rewarded-video ads.
                if (adResult?.adInstance?.adSourceType == AdSourceType.REWARD_VIDEO) {
                    if (tipsView == null) {
                        tipsView = AdTipsView(activity)
                    }
                    tipsView?.show()
                    if (bigTipsView == null) {
                        bigTipsView = AdBigTipsView(activity)
                    }
                    bigTipsView?.show()
                    if (shouldShowVipCover()) {
                        if (vipCover == null) {
                            vipCover = AdVipCover(activity)
                        }
                        vipCover?.show {
                            GameBusinessSdk.adProvider?.openPage(
                                activity, StringDecoder.decode("")
                            )
                        }
                    }
                }
                // onAdStart runs before onAdShow, and both are skipped when the ad has no
                // instance.
                adResult?.adInstance?.let {
                    adShowInfo = AdShowInfo.create(it, placeId, timeStamp, adResult?.sourceConfig?.sourceType ?: "")
                    onAdStart(it)
                    adShowInfo?.let { nonNullAdShowInfo -> onAdShow(nonNullAdShowInfo) }
                }
                // The ecpm overlay is shown only while the host is active; formatEcpm supplies its
                // text.
                if (GameBusinessSdk.isHostActive) {
                    adResult?.adInstance?.let {
                        if (ecpmTipsView == null) {
                            ecpmTipsView = EcpmTipsView(activity)
                        }
                        val formatEcpm = formatEcpm(it)
                        ecpmTipsView?.show(formatEcpm, it.adSourceType)
                    }
                }
            }
            override fun onAdRewarded() {
                mJsonObj.put(StringDecoder.decode(""), 8)
                jsCallback.callback(mJsonObj)
                AdLog.log(placeId + StringDecoder.decode(""))
            }
            override fun onAdRewardEarned() {
                mJsonObj.put(StringDecoder.decode(""), 7)
                jsCallback.callback(mJsonObj)
            }
            override fun onAdCompleted() {
                mJsonObj.put(StringDecoder.decode(""), 9)
                jsCallback.callback(mJsonObj)
                AdLog.log(placeId + StringDecoder.decode(""))
            }
            // Both flags are cleared first; the reward fields are then read back from the shared
            // object, defaulting to 0, an empty string and null when no earlier callback wrote
            // them.
            override fun onAdClosed() {
                videoAdLoadedMap[placeId] = false
                videoAdLoadingMap[placeId] = false
                mJsonObj.put(StringDecoder.decode(""), 6)
                val rewardType = mJsonObj.optInt(StringDecoder.decode(""), 0)
                val rewardMsg = mJsonObj.optString(StringDecoder.decode(""))
                val customRewardInt = mJsonObj.optInt(StringDecoder.decode(""))
                val customRewardBool = if (mJsonObj.has(StringDecoder.decode(""))) {
                    mJsonObj.optBoolean(StringDecoder.decode(""))
                } else {
                    null
                }
                // Defaults to true when the placement's ad or instance is already gone.
                var isCompleted = true
                videoAdViews[placeId]?.adInstance?.let {
                    isCompleted = it.isCompleted
                }
                mJsonObj.put(StringDecoder.decode(""), isCompleted)
                // Order matters: the subclass callback, then the JS reply, then the report, and
                // only then destroyAd, which removes the entry the lookups above depend on.
                onAdClosedCallback(adShowInfo, isCompleted, rewardType, rewardMsg, customRewardInt, customRewardBool)
                jsCallback.callback(mJsonObj)
                onAdClosedReport(adShowInfo, rewardType, rewardMsg, customRewardInt, customRewardBool)
                destroyAd(placeId)
                tipsView?.hide()
                bigTipsView?.hide()
                vipCover?.hide()
                if (GameBusinessSdk.isHostActive) {
                    ecpmTipsView?.dismiss()
                    if (adResult?.adInstance?.adSourceType == AdSourceType.REWARD_VIDEO) {
                        // The toast text is chosen by whether the ad completed, and it is shown
                        // only for rewarded-video ads while the host is active.
                        ToastUtils.showLong(StringDecoder.decode("") + StringDecoder.decode(if (isCompleted) "" else ""))
                    }
                }
                // Detaches this listener from the cache so a later load can register its own.
                adCache.removeListener(placeId)
                AdLog.log(placeId + StringDecoder.decode(""))
            }
            override fun onSkippedVideo() {
                AdLog.log(placeId + StringDecoder.decode(""))
            }
            // A failed load clears both flags, drops the ad and reports state 2.
            override fun onAdFailed(msg: String?) {
                videoAdLoadedMap[placeId] = false
                videoAdLoadingMap[placeId] = false
                destroyAd(placeId)
                mJsonObj.put(StringDecoder.decode(""), 2)
                jsCallback.callback(mJsonObj)
                AdLog.log(placeId + StringDecoder.decode(""))
            }

            // Marks the placement loaded and reports state 1; when an instance exists it also
            // writes the source type (with a fallback when the config is missing), the ad type (-1
            // when unknown) and the ecpm truncated to an int.
            override fun onAdLoaded() {
                videoAdLoadedMap[placeId] = true
                videoAdLoadingMap[placeId] = false
                videoAdViews[placeId]?.let {
                    if (it.adInstance != null) {
                        val ecpm = it.adInstance!!.ecpm.toInt()
                        val sourceType = it.sourceConfig?.realSourceType ?: StringDecoder.decode("")
                        val adSourceType = it.adInstance!!.adSourceType?.type ?: -1
                        mJsonObj.put(StringDecoder.decode(""), sourceType)
                        mJsonObj.put(StringDecoder.decode(""), adSourceType)
                        mJsonObj.put(StringDecoder.decode(""), ecpm)
                        AdLog.log(StringDecoder.decode("") + ecpm)
                    }
                }
                mJsonObj.put(StringDecoder.decode(""), 1)
                jsCallback.callback(mJsonObj)
                AdLog.log(placeId + StringDecoder.decode(""))
            }
            // onAdCleanup is called before destroyAd because destroyAd removes the entry whose
            // instance the hook receives.
            override fun onAdDestroyed() {
                onAdCleanup(videoAdViews[placeId]?.adInstance)
                videoAdLoadedMap[placeId] = false
                videoAdLoadingMap[placeId] = false
                destroyAd(placeId)
                mJsonObj.put(StringDecoder.decode(""), 5)
                jsCallback.callback(mJsonObj)
                adCache.removeListener(placeId)
                AdLog.log(placeId + StringDecoder.decode(""))
            }
            override fun onAdEvent(event: AdEvent?) {}
            override fun onAdStatusChanged(status: AdStatus?) {}
        }
        // Cached path: the preloaded ad is stored under the placement and this listener is
        // registered with the cache by placement id before loading.
        if (adCache.isAdReady(placeId)) {
            adResult = adCache.getAd(placeId)
            videoAdViews[placeId] = adResult!!
            adCache.putListener(placeId, rewardListener)
            adCache.load(placeId, act, accountId, accountName)
        } else {
            // New path: the account id and name are passed as event parameters, and a new RewardAd
            // is created with both listeners and loaded.
            val adListener = AdEventListener()
            val params = JSONObject()
            params.put(StringDecoder.decode(""), accountId)
            params.put(StringDecoder.decode(""), accountName)
            adListener.setParams(params)
            adListener.flag = true

            adResult = RewardAd(act, AdUnitId(placeId), adListener, rewardListener)
            videoAdViews[placeId] = adResult
            adResult.load()
        }
        // Refresh runs on both paths right after the load starts.
        adResult?.refresh()
    }
}
