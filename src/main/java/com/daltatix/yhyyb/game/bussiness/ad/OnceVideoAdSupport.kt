/*
 * Runs one reward-video ad request from load to close and passes the SDK's callbacks on to the
 * hooks that subclasses override. loadAndShowAd builds a RewardAd with user extras and auto-show
 * turned on, attaches a listener, starts an optional timeout coroutine, and then calls load and
 * start. The timer and the listener share timeoutReached: once the timer has fired, any later load
 * result is dropped. While the ad is open, the listener shows tip views, an optional VIP cover and
 * an ecpm label, and pauses the activity's statistician; closing the ad undoes each of these.
 */
package com.daltatix.yhyyb.game.bussiness.ad

import android.app.Activity
import androidx.annotation.MainThread
import com.app.AdError
import com.app.AdEvent
import com.app.AdEventListener
import com.app.AdInfo
import com.app.AdListener
import com.app.AdObject
import com.app.AdUnitId
import com.app.AppLogger
import com.app.GameLoggerFactory
import com.app.RewardAd
import com.app.StatisticianLocator
import com.app.StringDecoder
import com.app.TipsManager
import com.app.showTip
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.widget.AdBigTipsView
import com.daltatix.yhyyb.game.bussiness.widget.AdTipsView
import com.daltatix.yhyyb.game.bussiness.widget.AdVipCover
import com.daltatix.yhyyb.game.bussiness.widget.EcpmTipsView
import com.yao.guang.adcore.global.AdSourceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * loadOverTime is passed to delay, so it is in milliseconds, and a value of zero or less starts no
 * timeout; adBigTips is the text for the big tips view; shouldShowVideoTips gates the tips shown
 * when a reward or full video opens.
 */
abstract class OnceVideoAdSupport(
    private val loadOverTime: Long = 0,
    private val adBigTips: String = "",
    private val shouldShowVideoTips: Boolean = true
) {
    /**
     * 是否显示游戏VIP封面
     */
    @MainThread
    open fun shouldShowVipCover(): Boolean {
        // When this returns true, onAdOpened also shows an AdVipCover, and a tap on it asks
        // GameBusinessSdk.adProvider to show another ad.
        return false
    }

    /**
     * 视频广告的展示前提示/ecpm提示
     */
    private var ecpmTipsView: EcpmTipsView? = null
    /**
     * Each view is created on first need and kept for the life of this object, so later ads reuse
     * it; closing an ad hides the views but does not release them.
     */
    private var adTipsView: AdTipsView? = null
    private var bigTipsView: AdBigTipsView? = null
    private var vipCover: AdVipCover? = null

    /**
     * 广告加载
     */
    private var adLoader: RewardAd? = null
    /**
     * The pending timeout coroutine; it is cancelled when the SDK reports a load result first, and
     * before a new timer is launched.
     */
    private var loadJob: Job? = null

    /**
     * 加载成功
     */
    @MainThread
    abstract fun onAdLoaded()

    /**
     * 加载成功的广告源类型与ecpm
     */
    @MainThread
    open fun onAdSourceLoaded(broadcastType: String, sourceType: Int, ecpm: Double) {}

    /**
     * 加载失败。
     */
    @MainThread
    abstract fun onAdFailed(error: String?)

    /**
     * 加载超时
     */
    @MainThread
    open fun onLoadTimeout() {}

    /**
     * 广告结果返回
     */
    @MainThread
    open fun onRewardResult(adInfo: AdInfo?, rewardEarned: Boolean) {}

    /**
     * Reached from onAdStatusError with the loader's current ad, which can be null.
     */
    @MainThread
    open fun onAdError(ad: AdObject?, error: AdError?) {

    }

    /**
     * Called right after onAdShown, once an AdInfo has been built from the opened ad.
     */
    @MainThread
    open fun onAdInfoReady(adInfo: AdInfo) {

    }

    /**
     * 广告点击的
     */
    @MainThread
    open fun onAdClicked(adInfo: AdInfo?) {

    }

    /**
     * 展示
     */
    @MainThread
    abstract fun onAdShown(ad: AdObject)

    /**
     * 广告被关闭了
     */
    @MainThread
    abstract fun onAdClosed(adInfo: AdInfo?, rewardEarned: Boolean)

    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Set to true only by the timer, and reset only when a new load starts with loadOverTime above
     * zero.
     */
    private var timeoutReached = false
    /**
     * Every call builds a new RewardAd and a new listener and replaces adLoader; prefix serves
     * both as the ad unit id and as the ids in AdInfo.
     */
    fun loadAndShowAd(activity: Activity, prefix: String, userId: String, ruId: String) {
        val rewardAd = RewardAd(
            activity,
            AdUnitId(prefix),
            AdEventListener().apply {
                // userId and ruId go into the request extras under keys produced by StringDecoder.
                val extras = JSONObject()
                extras.put(StringDecoder.decodeFileName(""), userId)
                extras.put(StringDecoder.decodeFileName(""), ruId)
                setExtras(extras)
                // With auto-show on, the SDK shows the ad after it loads, without a call to
                // showAd.
                setAutoShow(true)
            }).apply {
            setAdListener(object : AdListener {
                private var adInfo: AdInfo? = null
                // Makes onRewardResult fire at most once per listener: if onAdRewarded(true)
                // arrives and onAdClosed later reports false, the reward already reported stays
                // true.
                private var handled = false
                private fun handleReward(rewarded: Boolean) {
                    if (!handled) {
                        handled = true
                        this@OnceVideoAdSupport.onRewardResult(adInfo, rewarded)
                        // The reward tip appears only while the host is active and the current ad
                        // is a reward video, and its wording depends on rewarded.
                        if (GameBusinessSdk.isHostActive()) {
                            this@apply.currentAd()?.let { ad ->
                                if (ad.adSourceType == AdSourceType.REWARD_VIDEO) {
                                    val rewardTips = StringDecoder.decodeFileName(if (rewarded) "" else "")
                                    activity.showTip("${StringDecoder.decodeFileName("")}$rewardTips")
                                }
                            }
                        }
                    }
                }

                override fun onAdRewarded(event: AdEvent?) {
                    handleReward(true)
                }

                override fun onSkippedVideo() {
                }

                override fun onAdClicked() {
                    this@OnceVideoAdSupport.onAdClicked(adInfo)
                }

                override fun onAdOpened(ad: AdObject?) {
                    // A null ad fails both type checks, so no tips or cover are shown for it.
                    if (shouldShowVideoTips && (ad?.adSourceType == AdSourceType.REWARD_VIDEO || ad?.adSourceType == AdSourceType.FULL_VIDEO)) {
                        TipsManager.showOnTop(ad?.sourceName ?: "")
                        if (bigTipsView == null) {
                            bigTipsView = AdBigTipsView(activity)
                        }
                        bigTipsView?.show(adBigTips)
                        if (shouldShowVipCover()) {
                            if (vipCover == null) {
                                vipCover = AdVipCover(activity)
                            }
                            vipCover?.show { v ->
                                GameBusinessSdk.adProvider?.showAd(
                                    activity,
                                    StringDecoder.decodeFileName("")
                                )
                            }
                        }
                    }

                    ad?.let {
                        // adInfo stays null until the ad opens, so a click or reward before that
                        // reaches the hooks with null.
                        adInfo = AdInfo.create(
                            it, prefix,
                            prefix,
                            it.sourceName ?: ""
                        )
                        // The statistician is looked up by activity.toString(), paused while the
                        // ad is on screen, and resumed in onAdClosed.
                        StatisticianLocator.findStatistician(activity.toString())
                            ?.onAppPaused()
                        this@OnceVideoAdSupport.onAdShown(it)
                        adInfo?.let {
                            this@OnceVideoAdSupport.onAdInfoReady(it)
                        }
                    }

                    if (GameBusinessSdk.isHostActive()) {
                        // 展示ecpm提示
                        ad?.let {
                            if (ecpmTipsView == null) {
                                ecpmTipsView = EcpmTipsView(activity)
                            }
                            // The label is a decoded prefix followed by the ad's ecpm.
                            val v = "${StringDecoder.decodeFileName("")}${it.ecpm}"
                            ecpmTipsView?.show(v, it.adSourceType)
                        }
                    }
                }

                override fun onAdStatusError(ad: AdError?) {
                    super.onAdStatusError(ad)
                    this@OnceVideoAdSupport.onAdError(this@apply.currentAd(), ad)
                }

                override fun onAdClosed(ad: AdObject?) {
                    // A null ad counts as no reward.
                    val rewardEarned = ad?.rewardEarned ?: false
                    handleReward(rewardEarned)
                    // Subclasses are notified before the tips, cover and ecpm view are cleared.
                    this@OnceVideoAdSupport.onAdClosed(adInfo, rewardEarned)
                    val statistician =
                        StatisticianLocator.findStatistician(activity.toString())
                    statistician?.onAppResumed()

                    TipsManager.clearPending()
                    bigTipsView?.hide()
                    vipCover?.hide()

                    if (GameBusinessSdk.isHostActive()) {
                        ecpmTipsView?.dismiss()
                    }
                }

                override fun onAdLoaded() {
                    // Results that arrive after the timeout are ignored. For example, with
                    // loadOverTime 5000 and a load that finishes after 6 seconds, onLoadTimeout
                    // has already run at 5 seconds and this onAdLoaded is dropped.
                    if (timeoutReached) return
                    loadJob?.cancel()
                    this@OnceVideoAdSupport.onAdLoaded()

                    // When there is no current ad, ecpm falls back to 0.0 and sourceType to -1;
                    // broadCastType falls back to a decoded string when there is no source config.
                    val ecpm: Double = this@apply.currentAd()?.ecpm
                        ?: 0.0
                    val broadCastType: String =
                        this@apply.sourceConfig()?.realSourceType
                            ?: StringDecoder.decodeFileName("")
                    val sourceType: Int =
                        this@apply.currentAd()?.adSourceType?.type
                            ?: -1
                    this@OnceVideoAdSupport.onAdSourceLoaded(
                        broadCastType,
                        sourceType,
                        ecpm
                    )
                }

                override fun onAdStatusChanged(ad: AdError?) {
                }

                override fun onAdEvent(event: AdEvent?) {
                }

                override fun onAdPlayStart() {
                }

                override fun onAdPlayEnd() {
                }

                override fun onAdFailed(error: String?) {
                    // Same timeout guard as onAdLoaded, so a failure after the timeout does not
                    // reach onAdFailed.
                    if (timeoutReached) return
                    loadJob?.cancel()
                    this@OnceVideoAdSupport.onAdFailed(error)
                }
            })
        }
        // Kept so that showAd can show this ad later.
        adLoader = rewardAd

        if (loadOverTime > 0) {
            timeoutReached = false
            // Cancels any earlier timer so that only the timer for this load can set
            // timeoutReached.
            loadJob?.cancel()
            AppLogger.e("${StringDecoder.decodeFileName("")}$prefix $loadOverTime")
            loadJob = scope.launch {
                delay(loadOverTime)
                timeoutReached = true
                this@OnceVideoAdSupport.onLoadTimeout()
            }
        }

        // load is called before start, and both are called only after the listener and timer are
        // in place, so no early callback is missed.
        rewardAd.load()
        rewardAd.start()
    }

    /**
     * Logs s with a decoded suffix, then shows the most recently built ad; if loadAndShowAd has
     * never run, adLoader is null and nothing is shown.
     */
    fun showAd(activity: Activity, s: String) {
        GameLoggerFactory.findGameLogger(activity.toString())?.log(s + StringDecoder.decodeFileName(""))
        adLoader?.show(activity)
    }
}
