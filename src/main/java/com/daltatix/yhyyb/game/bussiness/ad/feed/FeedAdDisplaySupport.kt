/*
 * Shows feed ads for a game page by loading one SettingsHelper per ad unit ID into an invisible
 * FrameLayout inside the shared container, then positioning and revealing that frame on request.
 * loadAd creates or reuses the helper, attaches a listener that reports each stage through the
 * JsCallback, and starts the request. showAd only acts once onAdLoaded has set the unit's entry in
 * shownFlags, and hideAd or a close or failure callback destroys the helper and drops it from
 * adViews. Work runs in coroutines on the main dispatcher, and destroy sets a flag that later
 * callbacks and removals check before cancelling the scope.
 */
package com.daltatix.yhyyb.game.bussiness.ad.feed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.annotation.MainThread
import com.app.AdError
import com.app.AdEvent
import com.app.AdEventListener
import com.app.AdInfo
import com.app.AdListener
import com.app.AdObject
import com.app.AdUnitId
import com.app.JsCallback
import com.app.Logger
import com.app.SettingsHelper
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.widget.EcpmTipsView
import com.yao.guang.adcore.global.AdSourceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Feed 流广告展示支持类。
 *
 * 封装游戏业务侧控制 Feed 流广告的展示逻辑，包括：
 * - 广告加载（[loadAd]）：创建容器视图、拉起广告请求、处理加载回调
 * - 广告位置更新（[showAd]）：缩放、平移广告视图到指定位置
 * - 广告移除（[hideAd]）：销毁广告视图并释放容器
 * - eCPM 提示展示：按 [GameBusinessSdk] 的开关展示广告 eCPM 提示框
 * - 广告生命周期管理（[destroy]）：清理所有广告资源
 *
 * 子类需要实现以下方法：
 * - [formatEcpmText]：格式化 eCPM 提示文案
 * - [onAdSourceReady]：广告展示时回调
 * - [onAdInfoReady]：构建完广告信息后的可选扩展钩子
 * - [onAdClick]：广告点击事件回调（默认空实现）
 * - [onAdDismissed]：广告关闭回调
 *
 * 使用示例：
 * ```
 * class MyFeedAdDisplay(
 *     activity: Activity,
 *     adsContainer: ViewGroup
 * ) : FeedAdDisplaySupport(activity, adsContainer) {
 *     override fun formatEcpmText(ad: AdObject): String { ... }
 *     override fun onAdSourceReady(ad: AdObject) { ... }
 *     override fun onAdDismissed() { ... }
 * }
 * ```
 *
 * @param activity Feed 流广告所在的 Activity，为 null 时广告加载不生效
 * @param adsContainer 广告容器视图，为 null 时广告加载不生效
 */
abstract class FeedAdDisplaySupport(
    private val activity: Activity?,
    private val adsContainer: ViewGroup?
) {

    /**
     * 协程作用域，用于调度广告加载、展示、移除等操作。
     * 在 [destroy] 时统一取消。
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * 广告视图缓存 Map。
     * Key 为广告单元 ID，Value 为对应的 [SettingsHelper] 广告帮助类实例。
     * 通过此 Map 可按广告单元 ID 快速查找、复用或销毁广告实例。
     */
    private val adViews: MutableMap<String, SettingsHelper> = mutableMapOf()

    /** eCPM 提示视图实例 */
    private var ecpmTipsView: EcpmTipsView? = null

    /** 广告是否已加载成功的标记 Map，用于防止重复处理加载成功回调，并作为 [showAd] 的前提 */
    private val shownFlags: MutableMap<String, Boolean> = mutableMapOf()

    /** 是否已调用过 [destroy]，destroyed 后忽略广告回调以及展示、移除操作 */
    private var destroyed: Boolean = false

    /**
     * 格式化广告 eCPM（每千次展示收益）提示文案，由子类实现。
     *
     * @param ad 广告对象实例
     * @return 格式化后的 eCPM 提示文案
     */
    @MainThread
    abstract fun formatEcpmText(ad: AdObject): String

    /**
     * 广告展示后回调。
     *
     * 子类可在此实现广告源数据的跟踪或上报逻辑。
     *
     * @param ad 已展示的广告对象
     */
    @MainThread
    abstract fun onAdSourceReady(ad: AdObject)

    /**
     * 广告信息构建完成后回调（可选扩展点）。
     *
     * @param ad 广告业务数据对象
     */
    @MainThread
    open fun onAdInfoReady(ad: AdInfo) {
    }

    /**
     * 广告点击事件回调（可选扩展点），默认空实现。
     *
     * @param ad 广告业务数据对象，尚未构建时为 null
     */
    @MainThread
    open fun onAdClick(ad: AdInfo?) {
    }

    /**
     * 广告关闭回调，当广告关闭时触发。
     */
    @MainThread
    abstract fun onAdDismissed()

    /**
     * 加载 Feed 流广告。
     *
     * 在指定的广告容器中创建广告视图容器，初始化 [SettingsHelper] 并拉起广告请求。
     * 已存在同一广告单元的实例时直接复用。
     * 广告加载成功后，会回调布局信息（尺寸），
     * 供页面进行广告缩放和定位展示。加载失败则回调结果并释放资源。
     *
     * @param json 广告配置信息
     * @param gameAppId 游戏应用 ID
     * @param gameAppName 游戏应用名称
     * @param callback 回调，用于回传广告加载结果
     */
    fun loadAd(json: JSONObject, gameAppId: String, gameAppName: String, callback: JsCallback) {
        // Without an Activity or container nothing is launched, so the callback is never invoked
        // for this request.
        val feedAct = activity ?: return
        val container = adsContainer ?: return
        // The body runs on the main dispatcher, so adViews, shownFlags and the views are changed
        // from a single thread here.
        scope.launch {
            val adUnitId = json.optString(StringDecoder.decode(""))
            val sourceType = json.optString(StringDecoder.decode(""), "")
            val adIndex = json.optInt(StringDecoder.decode(""))
            // One result object is created per load and mutated by every listener callback below,
            // so each later callback carries the fields written by earlier ones as well as its
            // own.
            val result = JSONObject()
            result.put(StringDecoder.decode(""), sourceType)
            Logger.log(StringDecoder.decode("") + adUnitId)
            var adsManager = adViews[adUnitId]
            // Resetting the flag on every load, including reloads of a cached unit, keeps showAd
            // from acting until this load's onAdLoaded runs again.
            shownFlags[adUnitId] = false
            if (adsManager == null) {
                val adsFrameLayout = FrameLayout(feedAct)
                // INVISIBLE rather than GONE keeps the frame in measure and layout, so its width
                // and height can be read and reported before showAd makes it visible.
                adsFrameLayout.visibility = View.INVISIBLE
                // adIndex is the child position inside the container; a missing key yields 0,
                // which inserts the frame as the first child.
                container.addView(adsFrameLayout, adIndex, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                val adsEventListener = AdEventListener().apply {
                    this.container = adsFrameLayout
                    extras = JSONObject().apply {
                        put(StringDecoder.decode(""), gameAppId)
                        put(StringDecoder.decode(""), gameAppName)
                    }
                    showOnLoad = true
                }
                val newAdsManager =
                    SettingsHelper(
                        feedAct,
                        AdUnitId(adUnitId),
                        adsEventListener
                    )
                // The helper is cached by unit ID so later showAd and hideAd calls and a repeated
                // loadAd for the same ID find it.
                adViews[adUnitId] = newAdsManager
                adsManager = newAdsManager
            }
            val feedAdsManager = adViews[adUnitId]
            // A fresh listener is set on each load so it captures this call's result object,
            // callback and adIndex.
            feedAdsManager?.setAdListener(object : AdListener {

                private var adData: AdInfo? = null

                override fun onAdLoaded() {
                    if (destroyed) return
                    Logger.log(StringDecoder.decode("") + adUnitId + StringDecoder.decode(""))
                    //广告对象
                    val adsManager = adViews[adUnitId]
                    // The first onAdLoaded for this load sets the flag; any repeat returns here,
                    // so the load callback and size report are sent only once.
                    if (shownFlags.containsKey(adUnitId) && shownFlags[adUnitId] == true) return
                    shownFlags[adUnitId] = true
                    try {
                        result.put(StringDecoder.decode(""), 1)
                        val ecpm = adsManager?.adObject?.ecpm
                        if (ecpm != null) {
                            result.put(StringDecoder.decode(""), ecpm)
                        }
                    } catch (_: JSONException) {
                    }
                    // The load outcome is reported before the size, which follows asynchronously
                    // once layout is known.
                    callback.callback(result)
                    val container = adsManager?.eventListener?.container ?: return
                    adsManager.attachActivity(feedAct)
                    // Posting defers the size check until after the current main-thread message,
                    // giving the newly filled frame a chance to be laid out.
                    container.post {
                        //布局完成后回调尺寸
                        dispatchWhenLaidOut(result, adIndex, container, adUnitId, callback)
                    }
                }

                override fun onAdEvent(event: AdEvent?) {}

                override fun onAdError(error: AdError?) {}

                // The tips view is only created while the host is active, so it is dismissed under
                // the same condition before the helper is destroyed and forgotten.
                override fun onAdClosed() {
                    if (GameBusinessSdk.isHostActive()) {
                        ecpmTipsView?.dismiss()
                    }
                    adsManager?.destroy()
                    adViews.remove(adUnitId)
                    onAdDismissed()
                    Logger.log(StringDecoder.decode("") + adUnitId + StringDecoder.decode(""))
                }

                // On failure the value 2 is sent and the cached helper is destroyed and removed,
                // so a new loadAd for this ID builds a new frame and helper.
                override fun onAdFailed(msg: String?) {
                    if (destroyed) return
                    try {
                        result.put(StringDecoder.decode(""), 2)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    callback.callback(result)
                    adsManager?.destroy()
                    adViews.remove(adUnitId)
                    Logger.log(StringDecoder.decode("") + adUnitId + StringDecoder.decode("") + msg)
                }

                // Besides reporting the value 4, this builds the AdInfo that is kept in adData so
                // a later click can pass it to onAdClick.
                override fun onAdShown() {
                    try {
                        result.put(StringDecoder.decode(""), 4)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    callback.callback(result)
                    val ezAdManager = adsManager
                    val adsData = ezAdManager?.adObject
                    if (adsData != null) {
                        // adData stays null when the helper has no ad object, in which case
                        // neither subclass hook is called.
                        adData = AdInfo.create(adsData, adUnitId, sourceType, ezAdManager?.sourceConfig?.sourceType.orEmpty())
                        onAdSourceReady(adsData)
                        adData?.also(::onAdInfoReady)
                    }
                    if (GameBusinessSdk.isHostActive()) {
                        val adObj = ezAdManager?.adObject
                        if (adObj != null) {
                            // The tips view is created lazily on the first show and then reused
                            // for every unit, so its text is replaced by the most recent ad.
                            if (ecpmTipsView == null) {
                                ecpmTipsView = EcpmTipsView(activity)
                            }
                            val text = formatEcpmText(adObj)
                            ecpmTipsView?.show(text)
                        }
                    }
                    Logger.log(StringDecoder.decode("") + adUnitId + StringDecoder.decode(""))
                }

                // A click before onAdShown has built adData passes null to onAdClick.
                override fun onAdClicked() {
                    Logger.log(StringDecoder.decode("") + adUnitId + StringDecoder.decode(""))
                    onAdClick(adData)
                }

                // Reports the frame size once it has a positive height, or otherwise registers a
                // global layout listener that reports it later; the value 9 and adIndex are
                // written to result first in both cases.
                private fun dispatchWhenLaidOut(
                    result: JSONObject,
                    adIndex: Int,
                    container: ViewGroup,
                    adId: String,
                    callback: JsCallback
                ) {
                    try {
                        result.put(StringDecoder.decode(""), 9)
                        result.put(StringDecoder.decode(""), adIndex)
                        val height = container.height
                        val width = container.width
                        if (height <= 0) {
                            // 尚未完成布局，等待全局布局回调
                            Logger.log(StringDecoder.decode(""))
                            val listener = ViewTreeObserver.OnGlobalLayoutListener {
                                dispatchOnLayout(
                                    container,
                                    result,
                                    adId,
                                    callback
                                )
                            }
                            // The pending listener is kept in the frame's tag, so a second call
                            // replaces the old listener instead of stacking two that would each
                            // report.
                            val old = container.tag
                            if (old is ViewTreeObserver.OnGlobalLayoutListener) {
                                container.viewTreeObserver.removeOnGlobalLayoutListener(old)
                            }
                            container.tag = listener
                            container.viewTreeObserver.addOnGlobalLayoutListener(listener)
                        } else {
                            result.put(StringDecoder.decode(""), width)
                            result.put(StringDecoder.decode(""), height)
                            Logger.log(
                                StringDecoder.decode("") + adId +
                                    StringDecoder.decode("") + width + StringDecoder.decode("") + height
                            )
                            callback.callback(result)
                        }
                    } catch (_: JSONException) {
                    }
                }

                // Called on every layout pass; it reports only once the height exceeds 10 pixels
                // and then removes itself, so smaller intermediate layouts are ignored and the
                // listener keeps waiting.
                private fun dispatchOnLayout(
                    container: ViewGroup,
                    result: JSONObject,
                    adId: String, callback: JsCallback
                ) {
                    val w = container.width
                    val h = container.height
                    if (h > 10) {
                        try {
                            result.put(StringDecoder.decode(""), w)
                            result.put(StringDecoder.decode(""), h)
                            Logger.log(
                                StringDecoder.decode("") + adId +
                                    StringDecoder.decode("") + w + StringDecoder.decode("") + h
                            )
                            callback.callback(result)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        // Clearing the tag after removal lets a later dispatchWhenLaidOut register
                        // a new listener without finding a stale one.
                        val tag = container.tag
                        if (tag is ViewTreeObserver.OnGlobalLayoutListener) {
                            container.viewTreeObserver.removeOnGlobalLayoutListener(tag)
                            container.tag = null
                        }
                    }
                }
            })
            feedAdsManager?.startLoad()
        }
    }

    /**
     * 更新 Feed 流广告的位置和大小。
     *
     * 根据传入的目标高度和坐标，对已加载的广告容器进行缩放和平移，
     * 使广告视图展示在指定位置。
     *
     * 坐标计算规则：
     * - 要求居中时，水平居中
     * - 要求底部对齐时，底部对齐
     * - 否则使用传入的原始坐标
     *
     * 此方法必须在 [loadAd] 成功回调之后调用才有效。
     *
     * @param json 广告位置信息
     */
    fun showAd(json: JSONObject) {
        // The request is queued on the main scope, so it runs after any loadAd block launched
        // earlier.
        scope.launch {
            val unitId = json.optString(StringDecoder.decode(""))
            Logger.log(StringDecoder.decode("") + unitId)
            //广告对象
            val adsManager = adViews[unitId] ?: return@launch
            // Units that were never loaded or have not yet received onAdLoaded are skipped, so
            // positioning always uses a measured frame.
            if (!shownFlags[unitId]!!) return@launch
            if (destroyed) return@launch
            val adsEventListener = adsManager.eventListener ?: return@launch
            val container = adsEventListener.container ?: return@launch
            val adData = adsManager.adObject
            val adType = adData?.adType
            // Banner ads get a solid background behind them; other ad types keep the frame
            // transparent.
            if (adType === AdSourceType.BANNER) {
                //设置背景
                container.setBackgroundColor(-0x1)
            }
            //目标高度
            val targetHeight = json.optInt(StringDecoder.decode(""))
            //实际高
            val actualHeight = container.height
            //实际宽
            val actualWidth = container.width
            //x坐标
            var positionLeft = json.optInt(StringDecoder.decode(""))
            //y坐标
            var positionTop = json.optInt(StringDecoder.decode(""))
            //底部对齐
            val bottomOffset = json.optBoolean(StringDecoder.decode(""))
            //水平居中
            val centerOffset = json.optBoolean(StringDecoder.decode(""))
            val parent = adsContainer
            if (parent != null) {
                //居中
                if (centerOffset) {
                    // Centering uses the unscaled width; because scaling pivots on the view's
                    // center, the scaled ad stays centered too.
                    positionLeft = (parent.width - actualWidth) / 2
                }
                //底部对齐
                if (bottomOffset) {
                    // Bottom alignment places the unscaled frame's bottom edge at the parent's
                    // bottom; the scaling step below shifts this for a shrunk ad.
                    positionTop = parent.height - actualHeight
                }
            }
            // Only shrinking is done: a target of 0 or one not smaller than the measured height
            // leaves the scale unchanged. Example: height 200, width 300, target 100 gives scale
            // 0.5.
            if (targetHeight in 1..<actualHeight) {
                val scale = targetHeight * 1.0f / actualHeight
                container.scaleX = scale
                container.scaleY = scale
                //缩放以中心为基准，未水平居中时修正 x 坐标，按是否底部对齐修正 y 坐标
                if (!centerOffset) positionLeft -= (actualWidth - (actualWidth * scale).toInt()) / 2
                // With scale 0.5 the visible ad shrinks by 50 at top and bottom; bottom alignment
                // moves y down 50 so the visible bottom meets the parent's bottom, otherwise y
                // moves up 50 so the visible top sits at the requested top.
                positionTop =
                    if (bottomOffset) positionTop + (actualHeight - targetHeight) / 2 else positionTop - (actualHeight - targetHeight) / 2
            }
            // A zero-duration animation applies x and y at once on the next frame rather than
            // animating the move.
            container.animate().setDuration(0).x(positionLeft.toFloat()).y(positionTop.toFloat()).start()
            // Visibility is set only after position and scale, so the ad first appears at its
            // final place.
            container.visibility = View.VISIBLE
        }
    }

    /**
     * 隐藏并销毁指定广告。
     *
     * 根据传入的广告单元 ID，移除指定的广告视图并释放容器资源。
     *
     * @param json 广告隐藏信息
     */
    fun hideAd(json: JSONObject) {
        // Removal goes through the scope, so it is ordered after load and show requests already
        // queued on it.
        scope.launch {
            removeAd(json)
        }
    }

    /**
     * 取消所有协程，移除所有广告视图，清空广告管理器。
     *
     * 设置 [destroyed] 标记，阻止后续的回调、展示与移除操作。
     */
    fun destroy() {
        // The flag is set first so listener callbacks that arrive later return early where they
        // check it.
        destroyed = true
        adsContainer?.removeAllViews()
        adViews.clear()
        // Cancelling the scope last stops queued show and hide blocks, and blocks launched
        // afterwards never run.
        scope.cancel()
    }

    /**
     * 根据传入的信息移除指定广告视图。
     *
     * 从 [adViews] 中查找对应的广告管理器，销毁广告并释放容器视图，
     * 开关开启时同时隐藏 eCPM 提示框。
     *
     * @param json 包含广告单元 ID 的广告移除信息
     */
    private fun removeAd(json: JSONObject) {
        // After destroy, adViews is already empty and the container has no children, so there is
        // nothing left to remove.
        if (destroyed) return
        val adUnitId = json.optString(StringDecoder.decode(""))
        Logger.log(StringDecoder.decode("") + adUnitId)
        val adsManager = adViews[adUnitId]
        if (adsManager != null) {
            if (GameBusinessSdk.isHostActive()) {
                ecpmTipsView?.dismiss()
            }
            val eventListener = adsManager.eventListener
            val container = eventListener.container
            if (container != null) {
                // The frame is emptied and detached from the shared container before the helper is
                // destroyed, then the unit ID is dropped so a new loadAd rebuilds it.
                container.removeAllViews()
                adsContainer?.removeView(container)
            }
            adsManager.destroy()
            adViews.remove(adUnitId)
        }
    }
}
