/*
 * Places feed ads in the page container, one ad per viewId. attachContainer must come first, or
 * displayAd does nothing. displayAd adds a fresh FrameLayout to the container, builds a
 * SettingsHelper for the ad unit and starts loading it. The listener shows the ad once it has
 * loaded, sends the outcome back through the callback, and closes the ad when it is dismissed.
 * adHolders is the state displayAd and closeAd share.
 */
package com.app

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.Locale

/**
 * H5 页面的信息流广告：按 H5 给的广告位加载，广告视图按 viewId 放进页面容器，展示或失败时回复 H5，closeAd 时移除。
 */
class FeedAdProvider(private val activity: Activity) {

    interface FeedAdCallback {
        fun onResult(js: String)
    }

    private var container: ViewGroup? = null
    private val adHolders = HashMap<String, SettingsHelper>()

    fun attachContainer(view: View) {
        container = view as? ViewGroup
    }

    fun displayAd(activity: Activity, position: String, viewId: String, callback: FeedAdCallback) {
        // With no container attached, the request is dropped and the callback is never called.
        val parent = container ?: return
        // A second displayAd for the same viewId first removes and destroys the earlier ad, so the
        // map holds at most one helper per id.
        closeAd(activity, viewId)
        val bannerContainer = FrameLayout(activity)
        parent.addView(bannerContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val adEventListener = AdEventListener()
        adEventListener.setBannerContainer(bannerContainer)
        val settingsHelper = SettingsHelper(activity, AdUnitId(position), adEventListener)
        settingsHelper.setAdListener(object : BaseAdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                // The ad is shown only if isAdReady reports true; otherwise nothing is shown and
                // the callback gets no reply.
                if (settingsHelper.isAdReady()) {
                    settingsHelper.show(activity)
                }
            }

            override fun onAdShowed() {
                super.onAdShowed()
                // The reply is the decoded format string filled with viewId and true; onAdFailed
                // sends the same format with false.
                callback.onResult(String.format(Locale.getDefault(), StringDecoder.decode(""), viewId, true))
            }

            override fun onAdFailed(msg: String?) {
                super.onAdFailed(msg)
                callback.onResult(String.format(Locale.getDefault(), StringDecoder.decode(""), viewId, false))
            }

            override fun onAdClosed() {
                super.onAdClosed()
                closeAd(activity, viewId)
            }
        })
        adHolders[viewId] = settingsHelper
        settingsHelper.loadAd()
    }

    fun closeAd(context: Context, viewId: String) {
        // Ids that are unknown or already closed return at once, so the close from onAdClosed
        // after an explicit closeAd does nothing.
        val settingsHelper = adHolders.remove(viewId) ?: return
        settingsHelper.getAdParams().getBannerContainer()?.let { container?.removeView(it) }
        settingsHelper.destroy()
    }
}
