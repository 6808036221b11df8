/*
 * Loads and shows one video ad per call through a fresh anonymous OnceVideoAdSupport subclass, and
 * reports the outcome to the caller as a single formatted string through ResultCallback. Control
 * runs from loadAd to onSourceLoaded, which calls showAd, and then to onAdClosed2, or to one of
 * the failure callbacks if loading does not succeed. The two public methods build near-identical
 * loaders. The reward path also wraps loading in AdManager.show()/hide() and adds the completed
 * flag to its result. Every callback also logs a named event through EventTracker carrying the
 * unit id and ad code.
 */
package com.app

import android.app.Activity
import android.content.Context
import com.daltatix.yhyyb.web.OnceVideoAdSupport
import org.json.JSONObject
import java.util.Locale

class VideoAdLoader {
    companion object {
        @JvmField
        val DECODED_TEXT_FIRST: String = StringDecoder.decode("")
        @JvmField
        val DECODED_TEXT_SECOND: String = StringDecoder.decode("")
        @JvmField
        val DECODED_TEXT_THIRD: String = StringDecoder.decode("")
        @JvmField
        val DECODED_TEXT_FOURTH: String = StringDecoder.decode("")
    }

    /**
     * Both the success and the failure paths deliver one string here, so a caller can tell
     * outcomes apart only by that string's content.
     */
    interface ResultCallback {
        fun onResult(result: String)
    }

    /**
     * Only an Activity is accepted. Any other Context returns at once, so the callback is never
     * invoked and AdManager is never touched. The 10000L is passed to the base constructor, and
     * onLoadTimeout below handles the case where loading runs past it.
     */
    fun loadRewardVideoAd(context: Context, adCode: String, adUnitId: String, callback: ResultCallback) {
        val activity = context as? Activity ?: return
        val loader = object : OnceVideoAdSupport(10000L) {
            // A null showInfo produces a failure-shaped string with code -1. Otherwise the show
            // details and completed are put into a JSON object, and its text is formatted with the
            // unit id and ad code. If any put or the format throws, the catch ends the branch
            // without calling the callback.
            override fun onAdClosed2(showInfo: AdShowInfo?, completed: Boolean) {
                if (showInfo == null) {
                    val errMsg = String.format(Locale.getDefault(), StringDecoder.decode(""), adUnitId, adCode, -1, StringDecoder.decode(""))
                    callback.onResult(errMsg)
                } else {
                    try {
                        val resultJson = JSONObject()
                        resultJson.put(StringDecoder.decode(""), showInfo.adSourceType)
                        resultJson.put(StringDecoder.decode(""), showInfo.ecpm)
                        resultJson.put(StringDecoder.decode(""), showInfo.positionId)
                        resultJson.put(StringDecoder.decode(""), showInfo.sessionId)
                        resultJson.put(StringDecoder.decode(""), showInfo.sourceId)
                        resultJson.put(StringDecoder.decode(""), showInfo.adCodeId)
                        resultJson.put(StringDecoder.decode(""), completed)
                        val result = String.format(Locale.getDefault(), StringDecoder.decode(""), adUnitId, adCode, resultJson.toString())
                        callback.onResult(result)
                    } catch (e: Exception) {
                    }
                }
                // Runs after either branch, even when the JSON step threw. A null showInfo is
                // concatenated as the text "null".
                EventTracker.logNamedEvent(StringDecoder.decode("") + adUnitId + " " + adCode + StringDecoder.decode("") + showInfo + " " + completed)
            }

            // super runs first so the base class handles the loaded source before showAd is called
            // on the same activity.
            override fun onSourceLoaded(sourceType: String, adType: Int, ecpm: Double) {
                super.onSourceLoaded(sourceType, adType, ecpm)
                EventTracker.logNamedEvent(StringDecoder.decode("") + adUnitId + " " + adCode + StringDecoder.decode(""))
                // Removes whatever AdManager.show() put up before loading began, so it is gone
                // before the ad appears.
                AdManager.hide()
                showAd(activity, adUnitId)
            }

            override fun onAdFailed2(errorMsg: String?) {
                AdManager.hide()
                EventTracker.logNamedEvent(StringDecoder.decode("") + adUnitId + " " + adCode + StringDecoder.decode("") + (errorMsg ?: ""))
                // A null errorMsg becomes an empty string in both the log and the result. The code
                // is fixed at -1.
                val result = String.format(Locale.getDefault(), StringDecoder.decode(""), adUnitId, adCode, -1, errorMsg ?: "")
                callback.onResult(result)
            }

            override fun onLoadTimeout() {
                super.onLoadTimeout()
                AdManager.hide()
                EventTracker.logNamedEvent(StringDecoder.decode("") + adUnitId + " " + adCode + StringDecoder.decode(""))
                // Uses the same (unit id, ad code, -1, text) argument order as the other failure
                // strings.
                val errMsg = String.format(Locale.getDefault(), StringDecoder.decode(""), adUnitId, adCode, -1, StringDecoder.decode(""))
                callback.onResult(errMsg)
            }

            override fun onAdError(adInfo: AdInstance?, error: AdError?) {
                super.onAdError(adInfo, error)
                AdManager.hide()
                EventTracker.logNamedEvent(StringDecoder.decode("") + adUnitId + " " + adCode + StringDecoder.decode("") + error?.code + " " + error?.message)
                // With a null error the arguments become (adUnitId, adCode, -1, ""). The log line
                // above instead concatenates the text "null" for both code and message.
                val result = String.format(Locale.getDefault(), StringDecoder.decode(""), adUnitId, adCode, error?.code ?: -1, error?.message ?: "")
                callback.onResult(result)
            }

            // Only logs. The caller's result waits for onAdClosed2 or a failure callback.
            override fun onAdInfoReady(showInfo: AdShowInfo) {
                super.onAdInfoReady(showInfo)
                EventTracker.logNamedEvent(StringDecoder.decode("") + adUnitId + " " + adCode + StringDecoder.decode(""))
            }
        }
        // Called before loadAd so that the hide() in each reward callback has something to remove.
        AdManager.show()
        loader.loadAd(activity, adUnitId)
    }

    /**
     * Same flow as loadRewardVideoAd, except that AdManager is never shown or hidden, and the
     * result JSON has no completed entry even though onAdClosed2 receives it.
     */
    fun loadVideoAd(context: Context, adCode: String, adUnitId: String, callback: ResultCallback) {
        val activity = context as? Activity ?: return
        val loader = object : OnceVideoAdSupport(10000L) {
            override fun onAdClosed2(showInfo: AdShowInfo?, completed: Boolean) {
                val result: String
                if (showInfo == null) {
                    result = String.format(Locale.getDefault(), StringDecoder.decode(""), adUnitId, adCode, -1, StringDecoder.decode(""))
                    callback.onResult(result)
                } else {
                    try {
                        val resultJson = JSONObject()
                        resultJson.put(StringDecoder.decode(""), showInfo.adSourceType)
                        resultJson.put(StringDecoder.decode(""), showInfo.ecpm)
                        resultJson.put(StringDecoder.decode(""), showInfo.positionId)
                        resultJson.put(StringDecoder.decode(""), showInfo.sessionId)
                        resultJson.put(StringDecoder.decode(""), showInfo.sourceId)
                        resultJson.put(StringDecoder.decode(""), showInfo.adCodeId)
                        result = String.format(Locale.getDefault(), StringDecoder.decode(""), adUnitId, adCode, resultJson.toString())
                        callback.onResult(result)
                    } catch (e: Exception) {
                        
                    }
                }
                // Unlike the reward variant, completed is not appended here; only showInfo is.
                EventTracker.logNamedEvent(StringDecoder.decode("") + adUnitId + " " + adCode + StringDecoder.decode("") + showInfo)
            }

            override fun onSourceLoaded(sourceType: String, adType: Int, ecpm: Double) {
                super.onSourceLoaded(sourceType, adType, ecpm)
                EventTracker.logNamedEvent(StringDecoder.decode("") + adUnitId + " " + adCode + StringDecoder.decode(""))
                // Shows the ad directly, with no hide step in between.
                showAd(activity, adUnitId)
            }

            override fun onAdFailed2(errorMsg: String?) {
                EventTracker.logNamedEvent(StringDecoder.decode("") + adUnitId + " " + adCode + StringDecoder.decode("") + (errorMsg ?: ""))
                val result = String.format(Locale.getDefault(), StringDecoder.decode(""), adUnitId, adCode, -1, errorMsg ?: "")
                callback.onResult(result)
            }

            override fun onLoadTimeout() {
                super.onLoadTimeout()
                EventTracker.logNamedEvent(StringDecoder.decode("") + adUnitId + " " + adCode + StringDecoder.decode(""))
                val result = String.format(Locale.getDefault(), StringDecoder.decode(""), adUnitId, adCode, -1, StringDecoder.decode(""))
                callback.onResult(result)
            }

            override fun onAdError(adInfo: AdInstance?, error: AdError?) {
                super.onAdError(adInfo, error)
                EventTracker.logNamedEvent(StringDecoder.decode("") + adUnitId + " " + adCode + StringDecoder.decode("") + error?.code + " " + error?.message)
                val result = String.format(Locale.getDefault(), StringDecoder.decode(""), adUnitId, adCode, error?.code ?: -1, error?.message ?: "")
                callback.onResult(result)
            }

            override fun onAdInfoReady(showInfo: AdShowInfo) {
                super.onAdInfoReady(showInfo)
                EventTracker.logNamedEvent(StringDecoder.decode("") + adUnitId + " " + adCode + StringDecoder.decode(""))
            }
        }
        // Starts loading. All later work happens in the callbacks above.
        loader.loadAd(activity, adUnitId)
    }
}
