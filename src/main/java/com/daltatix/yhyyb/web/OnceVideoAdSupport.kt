/*
 * Drives one ad request: loadAd builds a SettingsHelper with a listener, optionally starts a
 * timeout coroutine, then prepares and loads, and showAd later shows that stored ad. Listener
 * callbacks become the abstract and open hooks that subclasses override. The timedOut flag and
 * timeout job are shared by the listener and the coroutine, so load success and failure are
 * dropped once the timeout has fired. When the host is active, an eCPM tip view is shown on
 * display and dismissed on close.
 */
package com.daltatix.yhyyb.web

import android.app.Activity
import androidx.annotation.MainThread
import com.app.AdError
import com.app.AdEvent
import com.app.AdEventListener
import com.app.AdInfo
import com.app.AdObject
import com.app.AdUnitId
import com.app.AppLogger
import com.app.BaseAdListener
import com.app.DimenUtils
import com.app.SettingsHelper
import com.app.StringDecoder
import com.app.TipsManager
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.widget.EcpmTipsView
import com.yao.guang.adcore.global.AdSourceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 一次性的激励视频广告加载
 */
abstract class OnceVideoAdSupport(private val loadOverTime: Long = 0) {
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Holds the ad from the last loadAd; showAd does nothing before any loadAd.
     */
    private var videoAd: SettingsHelper? = null
    /**
     * Created on the first show that needs it and reused for later ads of this instance.
     */
    private var ecpmTipsView: EcpmTipsView? = null
    private var timeoutJob: Job? = null
    /**
     * Set only by the timeout coroutine; once true, late onAdLoaded and onAdFailed are ignored, so
     * a subclass does not get both a timeout and a load result.
     */
    private var timedOut = false

    fun loadAd(activity: Activity, adCode: String) {
        val eventListener = AdEventListener()
        val advertisement = SettingsHelper(activity, AdUnitId(adCode), eventListener)
        advertisement.setAdListener(object : BaseAdListener() {
            // Filled in onAdShowed and passed to the click and close hooks; it stays null if those
            // arrive before a show that has an ad object.
            private var adInfo: AdInfo? = null
            override fun onAdShowed() {
                //若广告类型为 激励视频，则弹吐司
                val adObject = advertisement.getAdObject()
                // Only reward-video sources show the ad title as a top tip.
                if (adObject?.getAdSourceType() == AdSourceType.REWARD_VIDEO) {
                    val title = advertisement.getAdObject()?.getTitle() ?: ""
                    TipsManager.showOnTop(title)
                }
                advertisement.getAdObject()?.let {
                    adInfo = AdInfo.create(
                        it,
                        adCode,
                        adCode,
                        advertisement.getSourceInfo()?.sourceType ?: "",
                    )
                    // onAdInfoReady runs on each show that has an ad object.
                    adInfo?.let { info ->
                        onAdInfoReady(info)
                    }
                }
                //打印瀑布流
                if (GameBusinessSdk.isHostActive()) {
                    advertisement.getAdObject()?.let {
                        if (ecpmTipsView == null) {
                            ecpmTipsView = EcpmTipsView(activity)
                        }
                        // The label is a decoded prefix followed by the ad's eCPM.
                        val sources = StringDecoder.decode("") + it.getEcpm()
                        ecpmTipsView?.show(sources, it.getAdSourceType())
                    }
                }
            }

            override fun onRewardFinish() {
            }

            override fun onSkippedVideo() {
            }

            override fun onAdShowFailed(error: AdError?) {
                super.onAdShowFailed(error)
                onAdError(advertisement.getAdObject(), error)
            }

            override fun onAdFailed(msg: String?) {
                // A failure after the timeout is dropped; otherwise the pending timeout is
                // cancelled so onLoadTimeout cannot follow it.
                if (!timedOut) {
                    timeoutJob?.cancel()
                    onAdFailed2(msg)
                }
            }

            override fun onAdRenderFailed(error: AdError?) {
            }

            override fun onAdEvent(event: AdEvent?) {
            }

            override fun onAdClicked() {
                onAdClicked2(adInfo)
            }

            override fun onAdClosed() {
                // Falls back to false when the ad object is gone, so the close is reported as not
                // rewarded.
                val rewarded = advertisement.getAdObject()?.isRewarded() ?: false
                onAdClosed2(adInfo, rewarded)
                //清空等待提示
                TipsManager.clearPending()
                //host 激励视频关闭后，弹吐司
                if (GameBusinessSdk.isHostActive()) {
                    ecpmTipsView?.dismiss()
                    // Only reward-video closes show the toast; its text is a decoded prefix plus a
                    // suffix chosen by the rewarded flag.
                    if (advertisement.getAdObject()?.getAdSourceType() == AdSourceType.REWARD_VIDEO) {
                        DimenUtils.showToast(
                            activity,
                            StringDecoder.decode("") + StringDecoder.decode(if (rewarded) "" else ""),
                        )
                    }
                }
            }

            override fun onStimulateSuccess() {
            }

            override fun onVideoFinish() {
            }

            override fun onAdLoaded() {
                if (!timedOut) {
                    timeoutJob?.cancel()
                    // Without an ad object, onSourceLoaded gets eCPM 0.0 and ad type -1.
                    val eCPM = advertisement.getAdObject()?.getEcpm() ?: 0.0
                    onSourceLoaded(
                        advertisement.getSourceInfo()?.realSourceType ?: StringDecoder.decode(""),
                        advertisement.getAdObject()?.getAdSourceType()?.type ?: -1,
                        eCPM
                    )
                }
            }
        })
        this.videoAd = advertisement
        // With the default loadOverTime of 0 no timeout is set; with 5000, onLoadTimeout runs
        // after 5 seconds unless the ad has loaded or failed first.
        if (loadOverTime > 0L) {
            timedOut = false
            // Stops a timeout left from an earlier loadAd so it cannot mark this new load as timed
            // out.
            timeoutJob?.cancel()
            AppLogger.e(StringDecoder.decode("") + adCode + " " + loadOverTime)
            timeoutJob = scope.launch {
                delay(loadOverTime)
                timedOut = true
                onLoadTimeout()
            }
        }
        // The listener and timeout are already in place, so callbacks caused by the load find them
        // ready.
        advertisement.prepare()
        advertisement.load()
    }

    fun showAd(activity: Activity, adCode: String) {
        videoAd?.show(activity)
    }

    /**
     * Called on each close with the info captured at show time, or null if none was.
     */
    @MainThread
    abstract fun onAdClosed2(adInfo: AdInfo?, rewarded: Boolean)

    /**
     * Receives only load failures that arrive before any timeout.
     */
    @MainThread
    abstract fun onAdFailed2(msg: String?)

    /**
     * Called when showing fails, whatever the timeout flag says.
     */
    @MainThread
    open fun onAdError(ad: AdObject?, error: AdError?) {

    }

    /**
     * 加载成功
     */
    @MainThread
    open fun onSourceLoaded(sourceType: String, adType: Int, ecpm: Double) {

    }

    /**
     * Called once the delay passes with no load result; later results are then ignored.
     */
    @MainThread
    open fun onLoadTimeout(){

    }

    @MainThread
    open fun onAdInfoReady(adInfo: AdInfo) {

    }

    @MainThread
    open fun onAdClicked2(adInfo: AdInfo?) {

    }
}
