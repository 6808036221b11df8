/*
 * Keeps one rewarded ad per ad ID, with that ID's loading flag, ready flag, reward amount, outside
 * listener and one-shot callback held in separate maps under the same key. load builds the ad and
 * attaches an inner listener that updates those maps on each ad event and then passes the event to
 * whatever listener is registered for the ID at that moment. If the ad for an ID is already ready,
 * a later load replays onAdLoaded and the stored reward instead of loading again. isAdReady drops
 * entries whose ad is missing or not ready. release destroys every cached ad.
 */
package com.app

import android.app.Activity
import org.json.JSONObject

class AdLoadManager {

    private val tag = AdLoadManager::class.java.simpleName
    /**
     * Entries are added by load and removed by isAdReady when the ad is missing or reports not
     * ready.
     */
    private var adInstances = mutableMapOf<String, RewardAd?>()
    // 正在加载的标记
    private var loadingStates = mutableMapOf<String, Boolean?>()
    // 广告已就绪的标记
    private var readyStates = mutableMapOf<String, Boolean?>()
    /**
     * Reward read when the ad finished loading, replayed to callers whose load finds the ad
     * already ready.
     */
    private var rewardAmounts = mutableMapOf<String, Int?>()
    /**
     * Looked up when each event fires, so a listener put after load still receives the later
     * events of that ad.
     */
    private var listeners = mutableMapOf<String, AdListener?>()
    /**
     * One-shot: invoked once on load success or failure and then removed.
     */
    private val callbacks = mutableMapOf<String, NullableIntConsumer?>()

    fun putListener(adId: String, listener: AdListener) {
        listeners[adId] = listener
    }

    fun release() {
        // Entries are only destroyed inside the loop and the map is cleared afterwards, so the key
        // set is not changed while it is being iterated.
        for (adId in adInstances.keys) {
            adInstances[adId]?.destroy()
        }
        adInstances.clear()
        loadingStates.clear()
        readyStates.clear()
        listeners.clear()
        callbacks.clear()
    }

    fun getAd(adId: String): RewardAd? {
        return adInstances[adId]
    }

    /**
     * Both conditions must hold: the ad reports ready and readyStates is true. After
     * onAdCompleted, for example, readyStates is false, so this returns false but keeps the entry
     * if the ad still reports ready.
     */
    fun isAdReady(adId: String): Boolean {
        val ad = adInstances[adId]
        if (ad != null && ad.isReady()) {
            val ready = readyStates[adId] == true
            return ready
        }
        readyStates.remove(adId)
        adInstances.remove(adId)
        return false
    }

    fun isLoading(adId: String): Boolean {
        return loadingStates[adId] == true
    }

    fun load(adId: String, activity: Activity, gameId: String, gameName: String, callback: NullableIntConsumer? = null) {
        // A load for an ID that is already loading is ignored, and the callback passed to that
        // call is never invoked.
        if (isLoading(adId)) {
            return
        }
        if (isAdReady(adId)) {
            listeners[adId]?.onAdLoaded()
            callback?.accept(rewardAmounts[adId])
            return
        }
        // Cleared so a reward stored for an earlier ad is not replayed for the new one.
        readyStates.remove(adId)
        rewardAmounts.remove(adId)
        // A null callback leaves any callback already stored for this ID in place.
        if (callback != null) {
            callbacks[adId] = callback
        }
        val eventListener = AdEventListener()
        // 添加广告额外信息
        val extras = JSONObject()
        extras.put(StringDecoder.decode(""), gameId)
        extras.put(StringDecoder.decode(""), gameName)
        eventListener.setExtras(extras)
        eventListener.setVideoSkippable(true)
        val listener = object : AdListener {
            override fun onAdEvent(adEvent: AdEvent?) {
            }

            override fun onAdClosed() {
                Logger2.log(tag, "$adId${StringDecoder.decode("")}")
                listeners[adId]?.onAdClosed()
            }

            override fun onAdFailed(str: String?) {
                Logger2.log(tag, "$adId${StringDecoder.decode("")}")
                // Clearing the loading flag lets a later load for this ID try again.
                loadingStates[adId] = false
                readyStates[adId] = false
                listeners[adId]?.onAdFailed(str)
                callbacks[adId]?.accept(null)
                callbacks.remove(adId)
            }

            override fun onAdLoaded() {
                Logger2.log(tag, "$adId${StringDecoder.decode("")}")
                loadingStates[adId] = false
                readyStates[adId] = true
                listeners[adId]?.onAdLoaded()
                val ad = getAd(adId)
                // Stays 0 when no ad instance is available, so callbacks get 0 rather than null on
                // success.
                var amount = 0
                val instance = ad?.adInstance
                if (instance != null) {
                    amount = instance.rewardAmount().toInt()
                }
                rewardAmounts[adId] = amount
                callbacks[adId]?.accept(amount)
                callbacks.remove(adId)
            }

            override fun onAdCompleted() {
                Logger2.log(tag, "$adId${StringDecoder.decode("")}")
                // Once the ad has been watched it no longer counts as ready, so the next load
                // builds a new ad.
                readyStates[adId] = false
                listeners[adId]?.onAdCompleted()
            }

            override fun onAdDismissed() {
                Logger2.log(tag, "$adId${StringDecoder.decode("")}")
                listeners[adId]?.onAdDismissed()
            }

            override fun onAdInvalidated() {
                Logger2.log(tag, "$adId${StringDecoder.decode("")}")
                loadingStates[adId] = false
                readyStates[adId] = false
                listeners[adId]?.onAdInvalidated()
            }

            override fun onAdClicked() {
                Logger2.log(tag, "$adId${StringDecoder.decode("")}")
                listeners[adId]?.onAdClicked()
            }

            override fun onSkippedVideo() {
                Logger2.log(tag, "$adId${StringDecoder.decode("")}")
                listeners[adId]?.onSkippedVideo()
            }

            override fun onAdStatusChanged(status: AdStatus?) {
            }

            override fun onAdShown() {
                Logger2.log(tag, "$adId${StringDecoder.decode("")}")
                listeners[adId]?.onAdShown()
            }

            override fun onAdStarted() {
                Logger2.log(tag, "$adId${StringDecoder.decode("")}")
                listeners[adId]?.onAdStarted()
            }
        }
        // 创建广告
        val rewardedAd = RewardAd(
            activity,
            AdUnitId(adId),
            eventListener,
            listener
        )
        // 记录广告
        adInstances[adId] = rewardedAd
        // Set before load() is called, so any load for the same ID that arrives during loading
        // returns early.
        loadingStates[adId] = true
        // 加载视频
        rewardedAd.load()
        Logger2.log(tag, StringDecoder.decode("") + adId)
    }

    /** Loads the ad and shows it as soon as it is ready; [callback] gets its reward amount. */
    fun loadAndShow(adId: String, activity: Activity, gameId: String, gameName: String, callback: NullableIntConsumer) =
        load(adId, activity, gameId, gameName, object : NullableIntConsumer {
            // Runs on success with the reward or on failure with null; in both cases it calls show
            // on whatever ad is cached for the ID, then forwards the value.
            override fun accept(integer: Int?) {
                getAd(adId)?.show(activity)
                callback.accept(integer)
            }
        })

    fun removeListener(adId: String) {
        listeners.remove(adId)
    }
}
