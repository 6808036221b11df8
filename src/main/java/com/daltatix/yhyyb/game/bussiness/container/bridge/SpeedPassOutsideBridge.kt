/*
 * Connects a game's JavaScript calls to native ad display, stage statistics and a server-side
 * reward task for one hosted game. Each JSON request is parsed, may be gated by host.config.reward
 * settings and by per-game counters in GamePrefs, and is answered through its JsCallback. Video ad
 * callbacks update stored counters that syncTask later turns into deltas and sends with
 * ApiClient2.submitEvent. The reported flag links syncTask to onDetach: once a successful sync
 * returns a nonzero phase, onDetach sends no timing report.
 */
package com.daltatix.yhyyb.game.bussiness.container.bridge

import android.app.Activity
import com.app.ActionTask
import com.app.AdError
import com.app.AdInfo
import com.app.AdObject
import com.app.AdTracker
import com.app.ApiClient2
import com.app.AppLogger
import com.app.DimenUtils
import com.app.GamePrefs
import com.app.JsCallback
import com.app.ScoreResult
import com.app.StatisticianLocator
import com.app.StringDecoder
import com.app.Timing
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import kotlinx.coroutines.launch
import org.json.JSONObject

class SpeedPassOutsideBridge(
    host: Timing,
    name: String,
    listener: OutsideGameBridge.Listener
) : OutsideGameBridge(host, name, listener) {

    /**
     * Set only by a successful syncTask whose result has a nonzero phase. Nothing resets it, so
     * once true it stays true for the life of this instance.
     */
    private var reported = false

    override fun syncStageEnter(json: JSONObject, callback: JsCallback) {
        // A missing or negative level makes the call do nothing. The callback is not invoked on
        // any path of this method.
        val level = json.optInt(StringDecoder.decode(""), -1)
        if (level < 0) return
        val adForm = json.optString(StringDecoder.decode(""), "")
        // Only one adForm value leads to the log line and the statistician's onAdShown, and both
        // run inside a coroutine launched in scope.
        if (adForm == StringDecoder.decode("")) {
            scope.launch {
                logger?.log(StringDecoder.decode("") + level)
                StatisticianLocator.findStatistician(name)?.onAdShown(level)
            }
        }
    }

    override fun syncStageLeave(json: JSONObject, callback: JsCallback) {
        // Mirrors syncStageEnter but notifies onAdHidden. The callback is likewise never answered.
        val level = json.optInt(StringDecoder.decode(""), -1)
        if (level < 0) return
        val adForm = json.optString(StringDecoder.decode(""), "")
        if (adForm == StringDecoder.decode("")) {
            scope.launch {
                logger?.log(StringDecoder.decode("") + level)
                StatisticianLocator.findStatistician(name)?.onAdHidden(level)
            }
        }
    }

    override fun syncTask(json: JSONObject, callback: JsCallback) {
        // Read before any prefs are written, so it is the time accumulated up to this sync.
        val sessionTime = accumulatedTime
        val extraField = json.optString(StringDecoder.decode(""), "")

        // Compute deltas against the previously stored counts, then store the current ones
        val currentViewCount = GamePrefs.getStoredIntThree(host.name)
        // Example: a stored count of 12 against a snapshot of 9 gives viewDelta 3, and 12 then
        // becomes the new snapshot. When the current count is 0, the delta is 0 whatever the
        // snapshot holds.
        val viewDelta = if (currentViewCount == 0) 0 else currentViewCount - GamePrefs.getStoredIntTwo(host.name)
        GamePrefs.putStoredIntTwo(currentViewCount, host.name)

        val currentCoinCount = GamePrefs.getStoredIntAlt(host.name)
        // Same snapshot-and-delta scheme as the view count, using a second pair of stored ints.
        val coinDelta = if (currentCoinCount == 0) 0 else currentCoinCount - GamePrefs.getStoredInt(host.name)
        GamePrefs.putStoredInt(currentCoinCount, host.name)

        GamePrefs.putStoredLong(System.currentTimeMillis(), host.name)

        // With no task configured, the key suffix is -1.
        val taskContinue = GamePrefs.getLongForSuffix(host.name, host.config?.reward?.task?.id ?: -1L)

        ApiClient2.submitEvent(
            host.name,
            host.config?.reward?.task?.id ?: -1L,
            extraField,
            taskContinue,
            sessionTime,
            viewDelta,
            coinDelta,
            host.config?.reward?.isActive == true,
            object : ApiClient2.ApiCallback<ScoreResult> {
                override fun onResult(
                    success: Boolean,
                    scoreResult: ScoreResult?,
                    errorCode: String?,
                    errorDetail: String?
                ) {
                    // The page is answered with 1 or 0 before the result is examined, so the reply
                    // does not depend on phase or on the event queue.
                    val result = JSONObject()
                    result.put(StringDecoder.decode(""), if (success) 1 else 0)
                    callback.callback(result)

                    if (success && scoreResult != null) {
                        // A nonzero phase marks timing as reported, which suppresses the report in
                        // onDetach, and pauses this game's statistician.
                        if (scoreResult.phase != 0) {
                            AppLogger.error(StringDecoder.decode(""))
                            reported = true
                            StatisticianLocator.findStatistician(name)?.isPaused = true
                        }

                        // The score result is wrapped so the listener receives it when the queue
                        // runs the event. If getEventQueue returns null, the event is not queued.
                        val event = ActionTask(scoreResult) { task ->
                            listener.onSyncTaskSuccess(task)
                        }
                        logger?.log(StringDecoder.decode(""))
                        getEventQueue()?.addEvent(event)
                    } else {
                        // String concatenation turns a null errorCode or errorDetail into the text
                        // null.
                        logger?.log(StringDecoder.decode("") + errorCode + StringDecoder.decode("") + errorDetail)
                    }
                }
            }
        )
    }

    override fun recordAdEvent(result: Boolean, adInfo: AdInfo) {
        // Without a configured task nothing is sent, and the result flag is not passed on.
        val taskId = host.config?.reward?.task?.id ?: return
        ApiClient2.requestAdNoCallback(host.name, adInfo, taskId)
    }

    override fun showFullscreen(activity: Activity, json: JSONObject, callback: JsCallback) {
        // While the reward is active, fullscreen requests are only logged and the callback is
        // never answered.
        if (host.config?.reward?.isActive == true) {
            AppLogger.error(StringDecoder.decode(""))
        } else {
            super.showFullscreen(activity, json, callback)
        }
    }

    override fun finishActivity(activity: Activity, json: JSONObject) {
        val fileStr = json.optString(StringDecoder.decode(""), "")
        // The parent handles the request only when the localized file string equals one decoded
        // constant. Any other value drops the request.
        val localized = localize(fileStr)
        if (localized == StringDecoder.decode("")) {
            super.finishActivity(activity, json)
        }
    }

    override fun startActivity(activity: Activity, json: JSONObject, callback: JsCallback) {
        val fileStr = json.optString(StringDecoder.decode(""), "")
        val localized = localize(fileStr)
        if (localized == StringDecoder.decode("")) {
            super.startActivity(activity, json, callback)
        }
    }

    /**
     * Task-begin requests are accepted and ignored, with no reply.
     */
    override fun syncTaskBegin(json: JSONObject, callback: JsCallback) {
    }

    /**
     * Always reports the free-ad feature as off.
     */
    override fun isFreeAdEnabled(): Boolean = false

    override fun displayVideoAd(activity: Activity, jsonObject: JSONObject, callback: JsCallback) {
        scope.launch {
            val adForm = jsonObject.optString(StringDecoder.decode(""), "")

            // Check time limit — skip ad if time limit reached
            if (host.config?.reward?.isActive != true) {
                // The limit applies only while the reward is inactive. The count read here is the
                // one onAdClosed increments for the same task id. Example: with limit 5 and count
                // 5, the page gets code 2 and a toast, and no ad is requested.
                val timeLimit = host.config?.reward?.limit
                val taskCount = GamePrefs.getIntForSuffix(host.name, host.config?.reward?.task?.id ?: -1L)
                if (timeLimit != null && taskCount >= timeLimit) {
                    val result = JSONObject()
                    result.put(StringDecoder.decode(""), adForm)
                    result.put(StringDecoder.decode(""), StringDecoder.decode("") + timeLimit + "")
                    result.put(StringDecoder.decode(""), 2)
                    callback.callback(result)
                    DimenUtils.showToast(activity, StringDecoder.decode(""))
                    return@launch
                }
            }

            val slotId = StringDecoder.decode("")
            logger?.log(StringDecoder.decode("") + slotId)

            // One result object is shared by every callback below, so fields added by earlier
            // callbacks remain in later replies. The page can be answered several times: 1 on
            // source load, 4 on show, 6 on close, 5 on error, 101 on timeout and 2 on failure.
            val result = JSONObject()
            result.put(StringDecoder.decode(""), adForm)
            val support = object : OnceVideoAdSupport(10000L, StringDecoder.decode("")) {
                override fun onAdLoaded() {}

                override fun onAdError(adObject: AdObject?, adError: AdError?) {
                    super.onAdError(adObject, adError)
                    logger?.log(StringBuilder().append(StringDecoder.decode("")).append(slotId).append(StringDecoder.decode("")).append(adError?.code).append(' ').append(adError?.message).toString())
                    AdTracker.clearPending()
                    DimenUtils.showToast(activity, StringDecoder.decode(""))
                    result.put(StringDecoder.decode(""), adError?.message ?: "")
                    result.put(StringDecoder.decode(""), 5)
                    callback.callback(result)
                }

                override fun onAdShown(adObject: AdObject) {
                    logger?.log(StringDecoder.decode("") + slotId + StringDecoder.decode(""))
                    // This value is added to the reply only when it is not null.
                    val price = adObject.isSameResource
                    if (price != null) {
                        result.put(StringDecoder.decode(""), price)
                    }
                    result.put(StringDecoder.decode(""), 4)
                    callback.callback(result)
                    // Watch time and the stored count are updated after the page has been told the
                    // ad is showing.
                    accumulateWatchTime(adObject)
                    GamePrefs.incrementStoredCountAlt(host.name)
                }

                override fun onAdSourceLoaded(sourceName: String, sourceType: Int, ecpm: Double) {
                    super.onAdSourceLoaded(sourceName, sourceType, ecpm)
                    logger?.log(StringDecoder.decode("") + slotId + StringDecoder.decode(""))
                    result.put(StringDecoder.decode(""), sourceName)
                    result.put(StringDecoder.decode(""), sourceType)
                    result.put(StringDecoder.decode(""), ecpm)
                    result.put(StringDecoder.decode(""), 1)
                    callback.callback(result)
                    // The pending request is cleared and showAd is called as soon as a source
                    // loads.
                    AdTracker.clearPending()
                    showAd(activity, slotId)
                }

                override fun onAdClosed(adInfo: AdInfo?, v: Boolean) {
                    result.put(StringDecoder.decode(""), true)
                    result.put(StringDecoder.decode(""), 6)
                    callback.callback(result)
                    // A null adInfo is only logged. Otherwise the event goes to recordAdEvent,
                    // which needs a configured task.
                    if (adInfo == null) {
                        logger?.log(StringDecoder.decode("") + slotId + StringDecoder.decode(""))
                    } else {
                        recordAdEvent(v, adInfo)
                    }
                    logger?.log(StringBuilder().append(StringDecoder.decode("")).append(adInfo?.sessionId ?: "").append(StringDecoder.decode("")).append(adInfo).toString())
                    // Runs whether or not adInfo was null, and it feeds the limit check in
                    // displayVideoAd.
                    GamePrefs.incrementIntForSuffix(host.name, host.config?.reward?.task?.id ?: -1L)
                }

                override fun onLoadTimeout() {
                    super.onLoadTimeout()
                    logger?.log(StringDecoder.decode("") + slotId + StringDecoder.decode(""))
                    AdTracker.clearPending()
                    DimenUtils.showToast(activity, StringDecoder.decode(""))
                    result.put(StringDecoder.decode(""), 101)
                    callback.callback(result)
                }

                override fun shouldShowVipCover(): Boolean = false

                override fun onAdFailed(msg: String?) {
                    logger?.log(StringDecoder.decode("") + slotId + StringDecoder.decode("") + (msg ?: ""))
                    AdTracker.clearPending()
                    DimenUtils.showToast(activity, StringDecoder.decode(""))
                    result.put(StringDecoder.decode(""), msg ?: "")
                    result.put(StringDecoder.decode(""), 2)
                    callback.callback(result)
                }
            }

            // Every error, timeout, failure and source-loaded callback calls clearPending after
            // this request is tracked.
            AdTracker.trackRequest()
            support.loadAndShowAd(activity, slotId, host.name, host.label)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Report accumulated timing if not already reported
        if (!reported) {
            val task = host.config?.reward?.task
            if (task != null) {
                val taskTime = GamePrefs.getLongForSuffix(host.name, task.id)
                ApiClient2.reportTiming(task.id, taskTime)
            }
        }
    }
}
