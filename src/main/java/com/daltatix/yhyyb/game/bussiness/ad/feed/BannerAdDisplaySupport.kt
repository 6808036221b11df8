/*
 * Shows banner-style ads in a host activity for a JS caller. Load, show, hide and hide-all
 * requests arrive as JSON objects, and each is launched on a main-thread coroutine scope. Each
 * request is resolved by a string key read from its JSON. For each key, adViews holds a
 * SettingsHelper whose event listener owns a FrameLayout added to mAdsContainer, and loadedFlags
 * records whether the latest load for that key has reported success. The listener registered in
 * performLoadAd reports load, size, failure and shown states through the JsCallback and passes ad
 * objects to the subclass hooks. performShowAd only acts after a successful load, and destroy
 * stops further work.
 */
package com.daltatix.yhyyb.game.bussiness.ad.feed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.annotation.MainThread
import com.blankj.utilcode.util.ScreenUtils
import com.app.AdError
import com.app.AdEvent
import com.app.AdEventListener
import com.app.AdInfo
import com.app.AdListener
import com.app.AdLogger
import com.app.AdObject
import com.app.AdUnitId
import com.app.JsCallback
import com.app.SettingsHelper
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.yao.guang.adcore.global.AdSourceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Both constructor arguments may be null; performLoadAd then returns before creating any
 * container, helper or listener, and sends no callback.
 */
abstract class BannerAdDisplaySupport(
    private val mContext: Activity?,
    private val mAdsContainer: ViewGroup?
) {
    /**
     * Every public entry point launches on this scope, so the perform methods and the listeners
     * they register run on the main thread; after destroy cancels it, later launches no longer run
     * their blocks.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Set only by destroy and never reset; the hide paths, onAdLoaded, onAdFailed and
     * performShowAd return early once it is set.
     */
    private var destroyed = false

    // adViews map 用于保存广告实例和控件
    private val adViews = mutableMapOf<String, SettingsHelper>()
    /**
     * Per key, set to false at the start of each load and set to true by the first onAdLoaded
     * after it; removeAd and destroy leave entries here untouched, so a key keeps its last value.
     */
    private val loadedFlags = mutableMapOf<String, Boolean>()

    /** 广告展示时把广告对象交给子类 */
    @MainThread
    abstract fun onSourceReady(adObject: AdObject)

    /** 由子类根据广告对象返回 key */
    @MainThread
    abstract fun resolveAdKey(adObject: AdObject): String

    /** 广告展示后生成的 `AdInfo`，子类可重写处理 */
    @MainThread
    open fun onAdInfoReady(adInfo: AdInfo) {}

    /** 广告被点击时回调，参数为展示时生成的 `AdInfo` */
    @MainThread
    open fun onAdClickEvent(adInfo: AdInfo?) {}

    /** 广告关闭后回调 */
    @MainThread
    abstract fun onAdDismissed()

    /**
     * Removes every child of mAdsContainer, including all per-key containers, and empties adViews;
     * loadedFlags is kept.
     */
    fun destroy() {
        destroyed = true
        mAdsContainer?.removeAllViews()
        adViews.clear()
        scope.cancel()
    }

    /**
     * Unknown keys are ignored; otherwise the key's container is emptied and detached before the
     * helper is destroyed and the entry dropped, so a later loadAd with that key builds a new
     * container.
     */
    private fun removeAd(key: String) {
        val adView = adViews[key]
        if (adView != null) {
            adView.adEventListener.container?.let { container ->
                container.removeAllViews()
                mAdsContainer?.removeView(container)
            }
            adView.destroy()
            adViews.remove(key)
        }
    }

    fun hideAd(jsonObject: JSONObject) {
        scope.launch { performHideAd(jsonObject) }
    }

    private fun performHideAd(json: JSONObject) {
        if (destroyed) return
        val adKey = json.optString(StringDecoder.decode(""))
        AdLogger.log(StringDecoder.decode("") + adKey)
        removeAd(adKey)
    }

    fun hideAllAd() {
        scope.launch { performHideAllAd() }
    }

    /**
     * Each key is wrapped back into a JSON object and sent through performHideAd; iterating a
     * snapshot avoids a ConcurrentModificationException when removeAd shrinks the map mid-loop.
     */
    private fun performHideAllAd() {
        if (destroyed) return
        // 遍历副本，隐藏时会从 adViews 中移除
        adViews.keys.toList().forEach { key ->
            performHideAd(JSONObject().apply { put(StringDecoder.decode(""), key) })
        }
    }

    /**
     * A repeated key reuses that key's helper and container but registers a fresh listener and
     * loads again.
     */
    fun loadAd(jsonObject: JSONObject, gameAppId: String, gameAppName: String, handler: JsCallback) {
        scope.launch { performLoadAd(jsonObject, gameAppId, gameAppName, handler) }
    }

    private fun performLoadAd(json: JSONObject, gameAppId: String, gameAppName: String, callbackContext: JsCallback) {
        if (mContext == null || mAdsContainer == null)
            return
        val adKey = json.optString(StringDecoder.decode(""))
        val positionId = json.optString(StringDecoder.decode(""), "")
        val bannerLocation = json.optInt(StringDecoder.decode(""), 0)
        // Captured once per load and later reported in the size callback; the container itself is
        // added with MATCH_PARENT width.
        val adWidth = ScreenUtils.getScreenWidth()
        // 1 selects wan_dp_75 and 2 selects wan_dp_130; any other value, including the default 0
        // for a missing field, selects wan_dp_50.
        val adHeight = when (bannerLocation) {
            1 -> mContext.resources.getDimensionPixelSize(R.dimen.wan_dp_75)
            2 -> mContext.resources.getDimensionPixelSize(R.dimen.wan_dp_130)
            else -> mContext.resources.getDimensionPixelSize(R.dimen.wan_dp_50)
        }
        // 准备回调参数
        val callbackAdValue = JSONObject()
        // One callbackAdValue is shared by every callback of this load and mutated in place, so
        // later callbacks also carry fields written earlier, such as the position id, ecpm and
        // sizes.
        callbackAdValue.put(StringDecoder.decode(""), positionId)
        AdLogger.log(StringDecoder.decode("") + adKey)
        // 先查找当前加载广告的容器
        var adView = adViews[adKey]
        // 不论广告是否新建, 都认为当前正在加载的广告是未加载成功的
        loadedFlags[adKey] = false
        // 如果当前key不存在, 创建一个广告容器
        if (adView == null) {
            val container = FrameLayout(mContext)
            // Stays INVISIBLE until performShowAd; an invisible view still takes part in layout,
            // so its size can be measured before it is shown.
            container.visibility = View.INVISIBLE
            // The height is fixed by the bannerLocation of the first load for a key; a later load
            // that reuses the container does not resize it.
            mAdsContainer.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, adHeight)
            val adEvent = AdEventListener()
            adEvent.container = container
            adEvent.params = JSONObject().apply {
                put(StringDecoder.decode(""), gameAppId)
                put(StringDecoder.decode(""), gameAppName)
            }
            adEvent.setVisibleOnLoad(true)
            adView = SettingsHelper(mContext, AdUnitId(adKey), adEvent)
            adViews[adKey] = adView
        }
        adView.setAdListener(object : AdListener {
            // Set by this listener's onAdShown; it stays null if a click arrives before the ad is
            // shown or if there was no ad object.
            private var adInfo: AdInfo? = null
            override fun onAdLoaded() {
                if (destroyed) return
                AdLogger.log(StringDecoder.decode("") + adKey + StringDecoder.decode(""))
                // Read from the map rather than taken from adView, so if the entry was removed
                // meanwhile, only the JS callback is sent.
                val loadedAdView = adViews[adKey]
                // performLoadAd reset the flag to false, so the first onAdLoaded of each load
                // passes here and repeats are dropped.
                if (loadedFlags.contains(adKey)) {
                    if (loadedFlags[adKey]!!) {
                        return // 如果重复加载成功的, 不需要再返回JS了
                    }
                }
                loadedFlags[adKey] = true
                // 先尝试给JS返回广告加载成功回调
                try {
                    // A JSONException here is swallowed, and the callback below still goes out.
                    callbackAdValue.put(StringDecoder.decode(""), 1)
                    val adObject = loadedAdView?.adObject
                    adObject?.let { callbackAdValue.put(StringDecoder.decode(""), it.ecpm) }
                } catch (e: JSONException) {
                }
                callbackContext.callback(callbackAdValue)
                // 给广告实例设置当前上下文
                loadedAdView?.adEventListener?.container?.let {
                    loadedAdView.context = mContext
                    // Queues the size check on the UI thread so it runs after this callback
                    // returns, when the container may already be laid out.
                    it.post {
                        amendAdContainSize(callbackAdValue, adWidth, it, adKey, callbackContext)
                    }
                }
            }

            // Sends a second callback with the screen width and the container's width and height.
            // If the height is not yet positive, a global layout listener stored in container.tag
            // waits for a later layout.
            private fun amendAdContainSize(
                callbackAdValue: JSONObject,
                screenWidth: Int,
                container: ViewGroup,
                adKey: String,
                callbackContext: JsCallback
            ) {
                try {
                    callbackAdValue.put(StringDecoder.decode(""), 9)
                    callbackAdValue.put(StringDecoder.decode(""), screenWidth)
                    val initAdLayoutHeight = container.height
                    val adLayoutWidth = container.width
                    // Example: the container is 0 high when the posted check runs; a layout pass
                    // to 8 px is ignored, and a later pass to 1080x150 puts 1080 and 150 into the
                    // JSON and fires the callback once.
                    if (initAdLayoutHeight <= 0) {
                        // 如果是0则需要监听
                        AdLogger.log(StringDecoder.decode(""))
                        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                val adLayoutWidth: Int
                                val adLayoutHeight: Int
                                // 得到控件后之后移除监听
                                adLayoutWidth = container.width
                                adLayoutHeight = container.height
                                // 高度大于10说明控件已经被布局出来了
                                if (adLayoutHeight > 10) {
                                    try {
                                        callbackAdValue.put(StringDecoder.decode(""), adLayoutWidth)
                                        callbackAdValue.put(StringDecoder.decode(""), adLayoutHeight)
                                        AdLogger.log(
                                            StringDecoder.decode("") + adKey + StringDecoder.decode("") +
                                                adLayoutWidth + StringDecoder.decode("") + adLayoutHeight
                                        )
                                        callbackContext.callback(callbackAdValue)
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                    // The listener detaches itself through the tag rather than
                                    // this, and only while the tag still holds a listener; a newer
                                    // size check would already have replaced and removed it.
                                    val listener = container.tag
                                    if (listener is ViewTreeObserver.OnGlobalLayoutListener) {
                                        container.viewTreeObserver
                                            .removeOnGlobalLayoutListener(listener)
                                        container.tag = null
                                    }
                                }
                            }
                        }
                        // container当前如果创建过监听，则进行移除
                        val oldListener = container.tag
                        // Dropping the previous tag listener leaves at most one pending size
                        // listener per container when a key is reloaded before layout.
                        if (oldListener is ViewTreeObserver.OnGlobalLayoutListener) {
                            container.viewTreeObserver
                                .removeOnGlobalLayoutListener(oldListener)
                        }
                        // The tag slot is used for this listener, so any other value stored in the
                        // container's tag is overwritten.
                        container.tag = listener
                        container.viewTreeObserver
                            .addOnGlobalLayoutListener(listener)
                    } else {
                        callbackAdValue.put(StringDecoder.decode(""), adLayoutWidth)
                        callbackAdValue.put(StringDecoder.decode(""), initAdLayoutHeight)
                        AdLogger.log(
                            StringDecoder.decode("") + adKey + StringDecoder.decode("") +
                                adLayoutWidth + StringDecoder.decode("") + initAdLayoutHeight
                        )
                        callbackContext.callback(callbackAdValue)
                    }
                } catch (_: JSONException) {
                }
            }

            override fun onAdEvent(adEvent: AdEvent?) {

            }

            // There is no destroyed check here; removeAd ignores keys already removed, and the
            // subclass is notified after the removal.
            override fun onAdClosed() {
                // 移除广告
                removeAd(adKey)
                onAdDismissed()
                AdLogger.log(StringDecoder.decode("") + adKey + StringDecoder.decode(""))
            }

            override fun onAdError(error: AdError?) {
            }

            // The entry is dropped and loadedFlags stays false, so performShowAd ignores this key,
            // and the next loadAd for it creates a new helper and container.
            override fun onAdFailed(errorMsg: String?) {
                if (destroyed) return
                try {
                    callbackAdValue.put(StringDecoder.decode(""), 2)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                callbackContext.callback(callbackAdValue)
                // 销毁加载失败的广告
                adView.destroy()
                adViews.remove(adKey)
                AdLogger.log(StringDecoder.decode("") + adKey + StringDecoder.decode("") + errorMsg)
            }

            // Sends the shown status first. AdInfo is built only when the helper has an adObject,
            // using an empty source type if there is no source config; onSourceReady then runs
            // before onAdInfoReady.
            override fun onAdShown() {
                try {
                    callbackAdValue.put(StringDecoder.decode(""), 4)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                callbackContext.callback(callbackAdValue)
                // 记录广告实例并通知子类
                val adObject = adView.adObject
                if (adObject != null) {
                    this.adInfo = AdInfo.create(
                        adObject,
                        adKey,
                        positionId,
                        adView.adSourceConfig?.sourceType ?: ""
                    )
                    onSourceReady(adObject)
                    adInfo?.let { onAdInfoReady(it) }
                }
                AdLogger.log(StringDecoder.decode("") + adKey + StringDecoder.decode(""))
            }

            override fun onAdClicked() {
                AdLogger.log(StringDecoder.decode("") + adKey + StringDecoder.decode(""))
                // Passes the AdInfo from this listener's last onAdShown, or null.
                onAdClickEvent(adInfo)
            }
        })
        adView.load()
    }

    fun showAd(jsonObject: JSONObject) {
        scope.launch { performShowAd(jsonObject) }
    }

    /**
     * Acts only when the key is stored and its latest load has been flagged successful.
     */
    private fun performShowAd(json: JSONObject) {
        val adKey = json.optString(StringDecoder.decode(""))
        AdLogger.log(StringDecoder.decode("") + adKey)
        val adView = adViews[adKey]
        if (adView != null && loadedFlags[adKey]!!) {
            if (destroyed) return
            val adEvent = adView.adEventListener
            adEvent?.container?.let {
                val adObject = adView.adObject
                // 如果是banner布局，则给背景设置白色
                if (adObject != null && adObject.adSourceType == AdSourceType.BANNER) {
                    it.setBackgroundColor(-0x1)
                }
                val adHeight = it.height
                val adWidth = it.width
                val adStickBottom = json.optBoolean(StringDecoder.decode(""))
                // With stick-bottom set, the top edge is placed so the ad ends a wan_dp_2 margin
                // above the host's bottom. For example, a host 1920 px high, an ad 150 px high and
                // a 6 px margin give y = 1920 - 150 - 6 = 1764. Otherwise y is 0, the host's top.
                val adTranslateY = if (mAdsContainer != null && adStickBottom) {
                    val margin = mContext?.resources?.getDimensionPixelSize(R.dimen.wan_dp_2) ?: 0
                    mAdsContainer.height - adHeight - margin
                } else {
                    0
                }
                // A zero-length animation sets absolute x and y at once, pinning the ad to the
                // host's left edge before it becomes visible.
                it.animate().setDuration(0)
                    .x(0f).y(adTranslateY.toFloat())
                    .start()
                it.visibility = View.VISIBLE
            }
        }
    }
}
