package com.app

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * H5 页面的信息流广告：广告视图按 H5 给的 viewId 放进页面容器，closeAd 时移除。
 * 广告内容来自广告 SDK（此处没有可用的 SDK，显示一个带 "Ad" 字样的占位视图）。
 */
class FeedAdProvider(private val activity: Activity) {

    interface FeedAdCallback {
        fun onResult(js: String)
    }

    private var container: ViewGroup? = null
    private val adViews = HashMap<String, View>()

    fun attachContainer(view: View) {
        container = view as? ViewGroup
    }

    fun displayAd(activity: Activity, position: String, viewId: String, callback: FeedAdCallback) {
        val parent = container ?: return
        closeAd(activity, viewId)
        val adView = TextView(activity).apply {
            text = "Ad"
            tag = position
        }
        parent.addView(adView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        adViews[viewId] = adView
        callback.onResult("")
    }

    fun closeAd(context: Context, viewId: String) {
        adViews.remove(viewId)?.let { container?.removeView(it) }
    }
}
