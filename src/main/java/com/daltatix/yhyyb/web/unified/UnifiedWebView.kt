/*
 * A FrameLayout that implements IWebView by forwarding every call to one inner engine, either
 * X5WebView or SystemWebView. Until rebuildWebView runs, or after destroy, the engine is null:
 * calls then do nothing, getSettings returns null and canGoBack returns false. rebuildWebView
 * releases the old engine, builds the chosen one, logs an analytics event for its kind and
 * attaches its view to fill the frame. Clients, JavaScript interfaces and URLs are never copied to
 * a new engine, so callers must set them again after each rebuild.
 */
package com.daltatix.yhyyb.web.unified

import android.content.Context
import android.util.AttributeSet
import android.webkit.ValueCallback
import android.widget.FrameLayout
import com.app.EventTracker
import com.app.IWebChromeClient
import com.app.IWebSettings
import com.app.IWebView
import com.app.IWebViewClient
import com.app.StringDecoder
import com.app.SystemWebView
import com.app.X5WebView

/**
 * 统一 WebView 封装
 *
 * 对外只暴露一套接口，内部可以在系统 WebView / X5WebView 之间切换，
 * 通过 rebuildWebView() 动态切换内核。
 */
class UnifiedWebView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = -1
) : FrameLayout(context, attrs, defStyle), IWebView {

    private var webView: IWebView? = null

    fun getWebView(): IWebView? = webView

    /**
     * 销毁当前内核并重建：useX5 为 true 时使用 X5WebView，否则使用系统 WebView。
     */
    fun rebuildWebView(useX5: Boolean) {
        // The old engine is destroyed before its view is detached.
        webView?.destroy()
        removeAllViews()

        val chosen: IWebView = if (useX5) X5WebView(context) else SystemWebView(context)

        // 埋点：上报最终 WebView 内核
        EventTracker.newEvent(StringDecoder.decode(""))
            .dispatch(
                StringDecoder.decode(""),
                if (chosen is X5WebView) StringDecoder.decode("") else StringDecoder.decode("")
            )
            .commit()

        val view = chosen.getView()
        view.layoutParams = LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        )
        addView(view)
        // Assigned only after the view is attached, so forwarded calls reach the new engine once
        // it is in the hierarchy.
        webView = chosen
    }

    /**
     * Returns the wrapper, not the engine's view, so hosts attach this frame and engine views can
     * be swapped inside it.
     */
    override fun getView(): android.view.View = this

    override fun getSettings(): IWebSettings? = webView?.getSettings()

    override fun setWebChromeClient(client: IWebChromeClient) {
        webView?.setWebChromeClient(client)
    }

    override fun setWebViewClient(client: IWebViewClient) {
        webView?.setWebViewClient(client)
    }

    override fun addJavascriptInterface(obj: Any, name: String) {
        webView?.addJavascriptInterface(obj, name)
    }

    override fun loadUrl(url: String) {
        webView?.loadUrl(url)
    }

    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        webView?.evaluateJavascript(script, callback)
    }

    override fun canGoBack(): Boolean = webView?.canGoBack() ?: false

    override fun goBack() {
        webView?.goBack()
    }

    override fun setWebContentsDebuggingEnabled(enabled: Boolean) {
        webView?.setWebContentsDebuggingEnabled(enabled)
    }

    override fun destroy() {
        // Only the engine is released here; its view stays a child until the next rebuildWebView
        // clears the children.
        webView?.destroy()
        webView = null
    }

    override fun reload() {
        webView?.reload()
    }

    /** 透明背景：页面下方的内容可见。 */
    fun enableTransparentMode() {
        setBackgroundColor(android.graphics.Color.TRANSPARENT)
        // Both layers are cleared. An engine created by a later rebuild does not inherit this, so
        // call it again after rebuilding.
        webView?.getView()?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
    }
}
