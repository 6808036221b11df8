/*
 * Makes every free-ad check and the reward, suppression and free-ad flags answer false, only logs
 * or acknowledges the stage and task sync calls, and leaves the activity and ad-event hooks empty.
 * The one path that does real work is displayVideoAd. Inside the inherited coroutine scope it maps
 * the requested position through localize, starts AdManager, then loads and shows a video ad. Each
 * lifecycle event of that ad writes a status code into one shared JSON result and sends it back,
 * so a single request can call its callback several times.
 */
package com.daltatix.yhyyb.game.bussiness.container.bridge

import android.app.Activity
import androidx.annotation.MainThread
import com.app.AdManager
import com.app.AdShowInfo
import com.app.AdError
import com.app.AdInstance
import com.app.DimenUtils
import com.app.JsCallback
import com.app.Logger2
import com.app.SessionConfig2
import com.app.StringDecoder
import kotlinx.coroutines.launch
import org.json.JSONObject

class OasasOutsideBridge(
    config: SessionConfig2,
    token: String,
    listener: OutsideGameBridge.Listener
) : OutsideGameBridge(config, token, listener) {

    override fun finishActivity(activity: Activity, callback: JSONObject) {
    }

    /**
     * Starts nothing and never calls back, so a caller waiting on the callback gets no reply.
     */
    override fun startActivity(activity: Activity, params: JSONObject, callback: JsCallback) {}

    /**
     * Only logs the params; the callback is not invoked.
     */
    override fun syncStageEnter(params: JSONObject, callback: JsCallback) {
        Logger2.info(StringDecoder.decode("") + params)
    }

    /**
     * Same as stage enter: it logs and does not reply.
     */
    override fun syncStageLeave(params: JSONObject, callback: JsCallback) {
        Logger2.info(StringDecoder.decode("") + params)
    }

    /**
     * Acknowledges at once with the value 1, then logs the params a second time through the
     * optional logger, which is skipped when it is null.
     */
    override fun syncTask(params: JSONObject, callback: JsCallback) {
        Logger2.info(StringDecoder.decode("") + params)
        val result = JSONObject()
        result.put(StringDecoder.decode(""), 1)
        callback.callback(result)
        logger?.log(StringDecoder.decode("") + params)
    }

    /**
     * Runs the inherited handling first, then answers false whatever it did, so banner ads are
     * never freed here.
     */
    override fun onCanFreeBannerAd(params: JSONObject, callback: JsCallback) {
        super.onCanFreeBannerAd(params, callback)
        sendBooleanResult(false, callback)
    }

    override fun recordAdEvent(success: Boolean, info: AdShowInfo) {
    }

    /**
     * Returning false here also turns shouldShowVideoTips off for every video ad built in
     * displayVideoAd, because this final class has no subclass to change it.
     */
    override fun isVideoRewardEnabled(): Boolean {
        return false
    }

    override fun isAdSuppressed(): Boolean {
        return false
    }

    override fun isFreeAdEnabled(): Boolean {
        return false
    }

    @MainThread
    override fun onCanFreeInsertAd(params: JSONObject, callback: JsCallback) {
        // Same pattern as the banner check: super first, then a fixed false.
        super.onCanFreeInsertAd(params, callback)
        sendBooleanResult(false, callback)
    }

    @MainThread
    override fun onCanFreeVideoAd(params: JSONObject, callback: JsCallback) {
        super.onCanFreeVideoAd(params, callback)
        // 还是原来的方法，不免看广告
        sendBooleanResult(false, callback)
    }


    override fun displayVideoAd(activity: Activity, params: JSONObject, callback: JsCallback) {
        // The body runs in the inherited scope, so this method returns before any ad loads, and
        // results arrive later through the callback.
        scope.launch {
            // A missing key falls back to an empty string, which is still passed to localize and
            // echoed in the result.
            val mini = params.optString(StringDecoder.decode(""), "")
            val adPosId = localize(mini)
            logger?.log(StringDecoder.decode("") + mini)
            val result = JSONObject()
            // Every event below shares result, so each callback carries the fields put by earlier
            // events, and a key put twice keeps the later value.
            result.put(StringDecoder.decode(""), mini)

            // 10 * 1000L is 10000, passed to the base class as its first argument.
            val ad = object : com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport(10 * 1000L, shouldShowVideoTips = isVideoRewardEnabled()) {
                override fun onAdLoaded() {}

                override fun onAdFailed(message: String?) {
                    logger?.log(StringDecoder.decode("") + mini + StringDecoder.decode("") + (message ?: ""))
                    // The failure, error, shown and timeout paths call AdManager.clear() after the
                    // start() below; the close path does not.
                    AdManager.clear()
                    DimenUtils.showToast(activity, StringDecoder.decode(""))
                    result.put(StringDecoder.decode(""), message ?: "")
                    result.put(StringDecoder.decode(""), 2)
                    callback.callback(result)
                }

                override fun onAdSourceLoaded(sourceName: String, sourceType: Int, ecpm: Double) {
                    super.onAdSourceLoaded(sourceName, sourceType, ecpm)
                    logger?.log(StringDecoder.decode("") + mini + StringDecoder.decode(""))
                    result.put(StringDecoder.decode(""), sourceName)
                    result.put(StringDecoder.decode(""), sourceType)
                    result.put(StringDecoder.decode(""), ecpm)
                    result.put(StringDecoder.decode(""), 1)
                    // Status 1 is sent before showAd is called, so the caller gets the source
                    // name, type and ecpm before the ad is displayed.
                    callback.callback(result)

                    showAd(activity, mini)
                }

                override fun onAdError(adInfo: AdInstance?, adStatus: AdError?) {
                    super.onAdError(adInfo, adStatus)
                    logger?.log(StringDecoder.decode("") + mini + StringDecoder.decode("") + adStatus?.code + " " + adStatus?.message)
                    AdManager.clear()
                    DimenUtils.showToast(activity, StringDecoder.decode(""))
                    result.put(StringDecoder.decode(""), adStatus?.message ?: "")
                    result.put(StringDecoder.decode(""), 5)
                    callback.callback(result)
                }

                override fun onAdShown(adInfo: AdInstance) {
                    Logger2.debug(StringDecoder.decode("") + mini + StringDecoder.decode(""))
                    AdManager.clear()
                    // The rewarded flag is added only when isRewarded is non-null; otherwise that
                    // field keeps whatever an earlier event left.
                    adInfo.isRewarded?.let {
                        result.put(StringDecoder.decode(""), it)
                    }
                    result.put(StringDecoder.decode(""), 4)
                    callback.callback(result)
                }

                // Status 6 goes out with a true flag whether or not the close was forced; a null
                // adInfo logs its session id as empty.
                override fun onAdClosed(adInfo: AdShowInfo?, force: Boolean) {
                    logger?.log(StringDecoder.decode("") + (adInfo?.sessionId ?: "") + StringDecoder.decode("") + adInfo)
                    result.put(StringDecoder.decode(""), true)
                    result.put(StringDecoder.decode(""), 6)
                    callback.callback(result)
                }

                override fun onLoadTimeout() {
                    super.onLoadTimeout()
                    logger?.log(StringDecoder.decode("") + mini + StringDecoder.decode(""))
                    AdManager.clear()
                    DimenUtils.showToast(activity, StringDecoder.decode(""))
                    // The timeout result gets status 101 but, unlike the failure and error paths,
                    // no message field.
                    result.put(StringDecoder.decode(""), 101)
                    callback.callback(result)
                }

                // Intentionally does nothing
                override fun onAdClicked(adInfo: AdShowInfo?) {}

                override fun shouldShowVipCover(): Boolean {
                    return false
                }
            }
            AdManager.start()
            ad.loadAndShowAd(activity, adPosId, host.name, host.label)
        }
    }

    /**
     * Begins nothing and does not reply.
     */
    override fun syncTaskBegin(params: JSONObject, callback: JsCallback) {

    }

    override fun onForeground() {
        super.onForeground()
    }


}
