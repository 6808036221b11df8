/*
 * Adapts Android's system WebView to the app's IWebView interface. Each call forwards to one
 * platform WebView. The app's chrome and page clients are wrapped in platform client objects that
 * translate each callback's arguments. Every callback hands the clients one WebViewWrapper around
 * this adapter instead of the platform view. Settings go through a private adapter over the view's
 * WebSettings.
 */
package com.app

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

/** 系统 WebView 内核。 */
class SystemWebView(context: Context) : IWebView {
    private val webView = WebView(context)
    /**
     * One wrapper lives as long as this adapter, so every callback passes the clients the same
     * object.
     */
    private val wrapper = WebViewWrapper(this)
    private val settings = Settings(webView.settings)

    override fun getView(): View = webView

    override fun getSettings(): IWebSettings = settings

    /**
     * Each call replaces the view's chrome client. Only progress and title are forwarded, and a
     * null title reaches the client as empty text.
     */
    override fun setWebChromeClient(client: IWebChromeClient) {
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) = client.onProgressChanged(wrapper, newProgress)
            override fun onReceivedTitle(view: WebView?, title: String?) = client.onReceivedTitle(wrapper, title ?: "")
        }
    }

    /**
     * Each call replaces the view's page client. Only the five callbacks below are forwarded; the
     * others keep WebViewClient's default behaviour.
     */
    override fun setWebViewClient(client: IWebViewClient) {
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) = client.onPageStarted(wrapper, url, favicon)
            override fun onPageFinished(view: WebView?, url: String?) = client.onPageFinished(wrapper, url)
            // A missing request counts as a main-frame error, and a missing error gives code 0.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) =
                client.onReceivedError(
                    wrapper, request?.isForMainFrame ?: true, error?.errorCode ?: 0,
                    error?.description?.toString(), request?.url?.toString()
                )

            // The platform handler is passed on as two lambdas, proceed and cancel, so the client
            // chooses the outcome. With a null handler both lambdas do nothing.
            override fun onReceivedSslError(view: WebView?, handler: android.webkit.SslErrorHandler?, error: android.net.http.SslError?) =
                client.onReceivedSslError(
                    wrapper, SslErrorHandler({ handler?.proceed() }, { handler?.cancel() }),
                    SslError(error?.primaryError ?: 0, error?.url)
                )

            // Only the String overload is overridden. The platform's request-based overload falls
            // back to it by default. A null URL reaches the client as empty text.
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
                client.shouldOverrideUrlLoading(wrapper, url ?: "")
        }
    }

    override fun addJavascriptInterface(obj: Any, name: String) = webView.addJavascriptInterface(obj, name)

    override fun loadUrl(url: String) = webView.loadUrl(url)

    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) = webView.evaluateJavascript(script, callback)

    override fun canGoBack(): Boolean = webView.canGoBack()

    override fun goBack() = webView.goBack()

    /**
     * This is a static switch on the platform class, so it affects every WebView in the process,
     * not only this one.
     */
    override fun setWebContentsDebuggingEnabled(enabled: Boolean) = WebView.setWebContentsDebuggingEnabled(enabled)

    override fun destroy() = webView.destroy()

    override fun reload() = webView.reload()

    /**
     * Forwards each getter and setter to the platform setting of the same name. The database path,
     * AppCache and compat mode are the exceptions and are handled here.
     */
    private class Settings(private val s: WebSettings) : IWebSettings {
        override fun getJavaScriptEnabled() = s.javaScriptEnabled
        override fun setJavaScriptEnabled(v: Boolean) { s.javaScriptEnabled = v }
        override fun getJavaScriptCanOpenWindowsAutomatically() = s.javaScriptCanOpenWindowsAutomatically
        override fun setJavaScriptCanOpenWindowsAutomatically(v: Boolean) { s.javaScriptCanOpenWindowsAutomatically = v }
        override fun getDomStorageEnabled() = s.domStorageEnabled
        override fun setDomStorageEnabled(v: Boolean) { s.domStorageEnabled = v }
        override fun getUseWideViewPort() = s.useWideViewPort
        override fun setUseWideViewPort(v: Boolean) { s.useWideViewPort = v }
        override fun getLoadWithOverviewMode() = s.loadWithOverviewMode
        override fun setLoadWithOverviewMode(v: Boolean) { s.loadWithOverviewMode = v }
        override fun getBuiltInZoomControls() = s.builtInZoomControls
        override fun setBuiltInZoomControls(v: Boolean) { s.builtInZoomControls = v }
        override fun getDisplayZoomControls() = s.displayZoomControls
        override fun setDisplayZoomControls(v: Boolean) { s.displayZoomControls = v }
        override fun getAllowFileAccess() = s.allowFileAccess
        override fun setAllowFileAccess(v: Boolean) { s.allowFileAccess = v }
        override fun getLoadsImagesAutomatically() = s.loadsImagesAutomatically
        override fun setLoadsImagesAutomatically(v: Boolean) { s.loadsImagesAutomatically = v }
        override fun getCacheMode() = s.cacheMode
        override fun setCacheMode(v: Int) { s.cacheMode = v }
        override fun getDatabaseEnabled() = s.databaseEnabled
        override fun setDatabaseEnabled(v: Boolean) { s.databaseEnabled = v }
        // The path is kept only in this object and is never passed to WebSettings, so
        // getDatabasePath returns the last value set here.
        private var dbPath: String = ""
        override fun getDatabasePath(): String = dbPath
        override fun setDatabasePath(v: String) { dbPath = v }
        override fun getTextZoom() = s.textZoom
        override fun setTextZoom(v: Int) { s.textZoom = v }
        override fun getAllowUniversalAccessFromFileURLs() = s.allowUniversalAccessFromFileURLs
        override fun setAllowUniversalAccessFromFileURLs(v: Boolean) { s.allowUniversalAccessFromFileURLs = v }
        override fun getMediaPlaybackRequiresUserGesture() = s.mediaPlaybackRequiresUserGesture
        override fun setMediaPlaybackRequiresUserGesture(v: Boolean) { s.mediaPlaybackRequiresUserGesture = v }
        // 系统 WebView 已移除 AppCache（API 33），数据库路径由系统管理
        override fun setAppCacheEnabled(v: Boolean) {}
        override fun setSupportZoom(v: Boolean) = s.setSupportZoom(v)
        override fun setSupportMultipleWindows(v: Boolean) = s.setSupportMultipleWindows(v)
        override fun setGeolocationEnabled(v: Boolean) = s.setGeolocationEnabled(v)
        // Accepted and ignored: the value is neither stored nor forwarded.
        override fun setCompatMode(v: Int) {}
    }
}
