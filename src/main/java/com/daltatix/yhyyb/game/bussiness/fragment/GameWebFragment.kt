/*
 * Hosts a game page in an X5 DWebView that initView creates, adds full size to the container a
 * subclass supplies, and sets up with web settings, a JavaScript bridge and client callbacks.
 * Pages load through loadUrl, which remembers the URL and loads it only when the fragment is
 * added. The page client tracks whether the main frame failed between onPageStarted and
 * onPageFinished, then calls showErrorView or hideErrorView. Subclasses hook in through open
 * methods for request interception, console messages and render-process loss. onDestroyView tears
 * the view down and clears the crash-interface flag, so a new view registers that interface again.
 */
package com.daltatix.yhyyb.game.bussiness.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.ViewGroup
import com.app.AppLogger
import com.app.StringDecoder
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.bridge.WebJavaScripCrashInterface
import wendu.dsbridgex5.DWebView

abstract class GameWebFragment : GameBaseFragment() {
    /**
     * Last non-blank URL given to loadUrl, kept even when the fragment is not yet added; reload
     * checks it before reloading.
     */
    private var mUrl: String? = null
    var mWebView: DWebView? = null
    /**
     * Set on the first progress callback so the crash interface is added once per web view;
     * onDestroyView resets it.
     */
    private var bHasRegisterJsMonitor = false
    /**
     * True when a main-frame load error has arrived since the last onPageStarted; onPageFinished
     * reads it.
     */
    private var bError = false

    val webView: DWebView?
        get() = mWebView

    /**
     * Subclasses return true to have a script evaluated after every finished page; the base
     * returns false.
     */
    open fun shouldMonitorGame(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        initWebView()
    }

    private fun initWebView() {
        // If getWebViewContainer returns null, the web view is still created and configured but is
        // not attached to any layout.
        mWebView = DWebView(getContextInstance())
        getWebViewContainer()?.addView(
            mWebView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        initWebSetting()
    }

    private fun initWebSetting() {
        // Logs the installed TBS version; the next line logs whether the X5 extension is present.
        AppLogger.log(StringDecoder.decode(""), "${StringDecoder.decode("")}${QbSdk.getTbsVersion(context)}")
        AppLogger.log(StringDecoder.decode(""), StringDecoder.decode(if (mWebView?.x5WebViewExtension != null) "" else ""))
        val settings = mWebView?.settings
        // File and content URLs may be loaded, but scripts running from file URLs get no access to
        // other file or cross-origin content.
        settings?.allowFileAccess = true
        settings?.allowContentAccess = true
        settings?.setAllowFileAccessFromFileURLs(false)
        settings?.setAllowUniversalAccessFromFileURLs(false)
        // Lets game audio and video start without a user gesture.
        settings?.mediaPlaybackRequiresUserGesture = false
        settings?.domStorageEnabled = true
        settings?.cacheMode = WebSettings.LOAD_DEFAULT
        // bridgeInterface comes from the base class; GameWebFragmentImp assigns it in
        // initBridgeInterface.
        mWebView?.setJavascriptInterface(bridgeInterface)
        // Remote debugging follows GameBusinessSdk.isHostActive() as it is when the view is set
        // up.
        WebView.setWebContentsDebuggingEnabled(GameBusinessSdk.isHostActive())
        mWebView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
                // onPageStarted clears bError, so the error view reflects only the load that just
                // finished.
                if (bError) {
                    showErrorView()
                } else {
                    hideErrorView()
                }
                sensorNeedTimeCy(StringDecoder.decode(""))
                if (shouldMonitorGame()) {
                    val script = StringDecoder.decode("")
                    mWebView?.evaluateJavascript(script)
                }
            }

            override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(webView, url, favicon)
                bError = false
            }

            override fun shouldInterceptRequest(
                webView: WebView?,
                webRequest: WebResourceRequest?
            ): WebResourceResponse? {
                // The fragment's own hook takes priority; when it returns null, the default
                // handling lets the WebView load the request normally.
                return this@GameWebFragment.shouldInterceptRequest(webView, webRequest)
                    ?: super.shouldInterceptRequest(webView, webRequest)
            }

            override fun onReceivedError(
                webView: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(webView, request, error)
                // Subresource failures are ignored; only main-frame errors are logged and mark the
                // page as failed.
                if (request != null && request.isForMainFrame) {
                    AppLogger.error("${StringDecoder.decode("")}${request.url}${StringDecoder.decode("")}${error?.errorCode}${StringDecoder.decode("")}${error?.description}")
                    bError = true
                }
            }

            override fun onReceivedHttpError(
                webView: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                // HTTP error responses do not set bError, so they never lead to the error view.
                super.onReceivedHttpError(webView, request, errorResponse)
            }

            override fun onRenderProcessGone(view: WebView?, detail: WebViewClient.RenderProcessGoneDetail?): Boolean {
                // The return value tells the WebView whether the app handled the render process
                // loss; the base hook returns false.
                return this@GameWebFragment.onRenderProcessGone(view, detail)
            }
        }
        mWebView?.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(
                webView: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // When the host is not active, the alert is cancelled, and returning true tells
                // the WebView the dialog was handled, so none is shown.
                return if (GameBusinessSdk.isHostActive()) {
                    super.onJsAlert(webView, url, message, result)
                } else {
                    result?.cancel()
                    true
                }
            }

            override fun onProgressChanged(webView: WebView?, newProgress: Int) {
                // Runs on every progress update, but the flag limits registration to the first
                // one.
                registerJsMonitor()
                super.onProgressChanged(webView, newProgress)
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                this@GameWebFragment.onConsoleMessage(consoleMessage)
                // The fragment's hook sees each message first, while the default handling still
                // decides the return value.
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onReceivedTitle(webView: WebView?, title: String?) {
                super.onReceivedTitle(webView, title)
            }
        }
    }

    abstract fun hideErrorView()

    abstract fun showErrorView()
    abstract fun getWebViewContainer(): ViewGroup?
    override fun onResume() {
        super.onResume()
        // Only timers are resumed here; onPause leaves them running.
        mWebView?.resumeTimers()
    }

    override fun onPause() {
        super.onPause()
    }

    private fun loadPageIfNeed() {
        if (mUrl != null && !mUrl!!.isBlank()) {
            loadUrl(mUrl)
        }
    }

    /**
     * A null or blank URL is ignored and does not replace mUrl; if the fragment is not added, the
     * URL is stored without being loaded.
     */
    open fun loadUrl(url: String?) {
        if (url == null || url.isBlank()) {
            return
        }
        mUrl = url
        if (!isAdded) {
            return
        }
        mWebView?.run {
            // Passes the view and URL to the analytics hook before the real load.
            JSHookAop.loadUrl(this, mUrl)
            loadUrl(mUrl)
        }
        sensorNeedTimeCy(StringDecoder.decode(""))
    }

    open fun onConsoleMessage(consoleMessage: ConsoleMessage?) {}

    open fun onRenderProcessGone(
        view: WebView?,
        detail: WebViewClient.RenderProcessGoneDetail?
    ): Boolean {
        return false
    }

    // Registers the crash-reporting JS interface once per view.
    private fun registerJsMonitor() {
        if (bHasRegisterJsMonitor) return
        bHasRegisterJsMonitor = true
        mWebView?.addJavascriptInterface(WebJavaScripCrashInterface(), StringDecoder.decode(""))
    }

    open fun shouldInterceptRequest(
        webView: WebView?,
        webRequest: WebResourceRequest?
    ): WebResourceResponse? {
        return null
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Tells the page the fragment became visible or hidden by evaluating one of two scripts.
        mWebView?.evaluateJavascript(StringDecoder.decode(if (isVisibleToUser) "" else ""))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset so a recreated web view gets the crash interface again.
        bHasRegisterJsMonitor = false
        mWebView?.run {
            // Stops loading and detaches both clients before destroy, so page callbacks stop
            // reaching this fragment; the view is then removed from its parent.
            stopLoading()
            webViewClient = null
            webChromeClient = null
            destroy()
            (parent as? ViewGroup)?.removeView(this)
        }
        // Once the reference is dropped, every later mWebView call here does nothing until
        // initView runs again.
        mWebView = null
    }

    override fun handleBackPressed() {
        // The back press is forwarded to the page as a script; the fragment does not close itself
        // here.
        evaluateJavascript(StringDecoder.decode(""))
    }

    override fun evaluateJavascript(evaluateValue: String) {
        mWebView?.evaluateJavascript(evaluateValue)
    }

    fun pauseGameMusic() {
        mWebView?.evaluateJavascript(StringDecoder.decode(""))
    }

    fun replayGameMusic() {
        mWebView?.evaluateJavascript(StringDecoder.decode(""))
    }

    override fun reload() {
        // Does nothing until a non-blank URL has been passed to loadUrl.
        if (mUrl != null && !mUrl!!.isBlank()) {
            mWebView?.reload()
        }
    }
}
