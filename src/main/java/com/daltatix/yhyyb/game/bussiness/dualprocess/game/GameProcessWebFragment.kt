/*
 * Hosts a game page in a DWebView that initView creates and places into the webViewContainer
 * supplied by the subclass, then sets up its settings, the JavaScript bridge object and the page
 * and chrome callbacks. Page load results pass through the shared bError flag: onPageStarted
 * clears it, a main-frame onReceivedError sets it, and onPageFinished shows or hides the error
 * view from it. Request interception, console messages and render-process loss are passed from the
 * clients to open methods, so subclasses can rewrite pages or recover. onDestroyView tears the
 * view down and clears mWebView, after which every mWebView call is skipped.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.graphics.Bitmap
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.app.AnalyticsLogger
import com.app.AppLogger
import com.app.JsCallback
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
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.daltatix.yhyyb.game.bussiness.fragment.GameBaseFragment
import org.jsoup.Jsoup
import wendu.dsbridgex5.DWebView
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import kotlin.text.Charsets

/**
 * Subclasses must supply webViewContainer by the time initView runs; if it is null, the view is
 * still created and configured but never attached to the screen.
 */
abstract class GameProcessWebFragment : GameBaseFragment() {
    var mWebView: DWebView? = null
    private var mUrl: String? = null
    /**
     * Holds only for the load in progress: each onPageStarted resets it, so an earlier failure
     * does not leave the error view showing after a later successful load.
     */
    private var bError:Boolean = false

    /**
     *  初始化web配置
     */
    private fun initWebSetting() {
        // Records the installed TBS kernel version, then whether the X5 extension is present,
        // judged by a non-null x5WebViewExtension.
        AppLogger.record(
            StringDecoder.decode(""),
            "${StringDecoder.decode("")}${QbSdk.getTbsVersion(context)}"
        )
        //  记录是否加载了X5内核
        AppLogger.record(
            StringDecoder.decode(""),
            StringDecoder.decode(if (mWebView?.x5WebViewExtension != null) "" else "")
        )
        mWebView?.apply {
            settings?.apply {
                //设置webView允许访问文件类型的资源，为本地h5首页展示提供必要配置
                allowFileAccess = true

                //设置webview中是否启用ContentProvider
                allowContentAccess = true

                //不允许file://页面的脚本读取其他本地文件
                setAllowFileAccessFromFileURLs(false)

                //不允许file://页面的脚本跨域访问
                setAllowUniversalAccessFromFileURLs(false)

                //是/否 需要手势播放媒体
                mediaPlaybackRequiresUserGesture = false
                domStorageEnabled = true
                // LOAD_DEFAULT uses the cache as the HTTP headers allow.
                cacheMode = WebSettings.LOAD_DEFAULT
            }

            // bridgeInterface comes from the base fragment and is the object that page JavaScript
            // calls into.
            setJavascriptInterface(bridgeInterface)

            // Remote content debugging is on only when
            // GameBusinessGameProcessSdk.isHostAvailable() returns true.
            WebView.setWebContentsDebuggingEnabled(GameBusinessGameProcessSdk.isHostAvailable())

            webViewClient = object : WebViewClient() {
                override fun onPageStarted(p0: WebView?, p1: String?, p2: Bitmap?) {
                    super.onPageStarted(p0, p1, p2)
                    bError = false
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Example: onPageStarted sets false, a main-frame failure sets true, so
                    // onPageFinished shows the error view; a load with no main-frame error hides
                    // it.
                    if (bError) {
                        showErrorViewFromGP()
                    } else {
                        hideErrorViewFromGP()
                    }
                    sensorNeedTimeCy(StringDecoder.decode(""));
                    // The monitoring script runs only when a subclass returns true from
                    // shouldMonitorGame.
                    if(shouldMonitorGame()){
                        val script = StringDecoder.decode("")
                        mWebView?.evaluateJavascript(script)
                    }
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    // Failed images, scripts or frames do not flag the page; only a failure of the
                    // top-level document does.
                    if (request?.isForMainFrame == true) {
                        AnalyticsLogger.log(
                            "${StringDecoder.decode("")}${request.url}${StringDecoder.decode("")}${error?.errorCode}${
                                StringDecoder.decode(
                                    ""
                                )
                            }${error?.description}"
                        )
                        bError = true
                    }
                }

                override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                    super.onReceivedHttpError(view, request, errorResponse)
                }

                override fun onRenderProcessGone(p0: WebView?, p1: WebViewClient.RenderProcessGoneDetail?): Boolean {
                    // The base implementation returns false, so the crash is reported as unhandled
                    // unless a subclass overrides it.
                    return this@GameProcessWebFragment.onRenderProcessGone(p0,p1)
                }

                override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                    // When the fragment returns null, including on any interception failure, the
                    // default client handling loads the resource normally.
                    return this@GameProcessWebFragment.shouldInterceptRequest(view,request) ?: super.shouldInterceptRequest(view, request)
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onConsoleMessage(p0: ConsoleMessage?): Boolean {
                    this@GameProcessWebFragment.onConsoleMessage(p0)
                    return super.onConsoleMessage(p0)
                }

                override fun onJsAlert(p0: WebView?, p1: String?, p2: String?, p3: JsResult?): Boolean {
                    // When the host is unavailable, returning true means the default alert dialog
                    // is not shown.
                    return if (GameBusinessGameProcessSdk.isHostAvailable()) super.onJsAlert(p0, p1, p2, p3) else true
                }

                override fun onProgressChanged(p0: WebView?, p1: Int) {
                    super.onProgressChanged(p0, p1)
                }

                override fun onReceivedTitle(p0: WebView?, p1: String?) {
                    super.onReceivedTitle(p0, p1)
                }
            }
        }

    }


    /**
     *  初始化WebView
     */
    private fun initWebView() {
        // Must run before loadUrl, since loadUrl does nothing while mWebView is null.
        mWebView = DWebView(getContextInstance())
        webViewContainer?.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        initWebSetting()
    }

    override fun evaluateJavascript(evaluateValue: String) {
        mWebView?.evaluateJavascript(evaluateValue)
    }

    override fun initView() {
        initWebView()
    }

    /**
     * Null or blank URLs are ignored and leave mUrl unchanged. If the fragment is not added, the
     * URL is stored but not loaded, and no code in this class loads it later. JSHookAop.loadUrl
     * receives the same view and URL just before the real load.
     */
    open fun loadUrl(url: String?) {
        if (url.isNullOrBlank()) {
            return
        }
        mUrl = url
        if (isAdded) {
            mWebView?.also {
                JSHookAop.loadUrl(it, mUrl)
                it.loadUrl(mUrl)
            }
            sensorNeedTimeCy(StringDecoder.decode(""));
        }
    }


    override fun handleBackPressed() {

    }

    override fun reload() {
    }

    fun notifyOnPause() {
        mWebView?.evaluateJavascript(StringDecoder.decode(""))
    }

    fun notifyOnResume() {
        // JavaScript timers are restarted before the resume script runs, so the page's timers are
        // running when it reacts.
        mWebView?.resumeTimers()
        mWebView?.evaluateJavascript(StringDecoder.decode(""))
    }

    override fun showVideoView() {
    }

    override fun hideVideoView() {
    }

    override fun pauseVideo() {
    }

    override fun resumeVideo() {
    }

    override fun playLastVideo() {
    }

    override fun playNextVideo() {
    }

    override fun setUserGenderVideoType(userGender: String) {
    }

    override fun setUserAgeVideoType(userAge: String) {
    }

    override fun setVideoQuestionListener(config: JsCallback) {
    }

    override fun showNoNetworkDialog() {
    }

    override fun reportAnswer(index: Int) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Loading stops and both clients are cleared before destroy, so no page callback reaches
        // this fragment after its view is gone.
        mWebView?.apply {
            stopLoading()
            webViewClient = null
            webChromeClient = null
            destroy()
            (parent as? ViewGroup)?.removeView(this)
        }
        mWebView = null
    }

    override fun getRootView(): View? = null

    override fun getFeedAdContainer(): ViewGroup? = null

    /**
     * 是否在此进程回调监控js
     */
    open fun shouldMonitorGame(): Boolean {
        // The default false keeps the monitoring script from running in this base class.
        return false
    }

    /**
     * 拦截路径匹配的页面，用jsoup抓取并注入标签后返回
     */
    open fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // Only requests whose path contains the decoded marker are rewritten. Jsoup fetches the
        // same URL with its own GET, a new element with one attribute is appended to the head, and
        // the whole document is serialized to UTF-8 and returned with status 200 and no headers.
        // For example, a matching page taking 120 ms to fetch logs that time with its URL. Every
        // other request, and any exception, returns null.
        if (request != null) {
            val path = request.url.path
            if ((path?.contains(StringDecoder.decode("")) == true)) {
                try {
                    val start = SystemClock.elapsedRealtime()
                    val document = Jsoup.connect(request.url.toString()).get()
                    val script = document.head().appendElement(StringDecoder.decode(""))
                    script.attr(StringDecoder.decode(""), StringDecoder.decode(""))
                    val byteArrayInputStream = ByteArrayInputStream(document.html().toByteArray(Charsets.UTF_8))
                    AnalyticsLogger.log(
                        "${StringDecoder.decode("")}${SystemClock.elapsedRealtime() - start}${StringDecoder.decode("")}${request.url}"
                    )
                    return WebResourceResponse(
                        StringDecoder.decode(""),
                        Charsets.UTF_8.name(),
                        HttpURLConnection.HTTP_OK,
                        StringDecoder.decode(""),
                        emptyMap(),
                        byteArrayInputStream
                    )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    AnalyticsLogger.error("${StringDecoder.decode("")}${e.message ?: ""}")
                    return null
                }
            }
        }
        return null
    }

    open fun onConsoleMessage(p0: ConsoleMessage?) {

    }

    open fun onRenderProcessGone(p0: WebView?, p1: WebViewClient.RenderProcessGoneDetail?): Boolean {
        return false
    }


    /**
     * Parent view the WebView is added to at full width and height.
     */
    abstract val webViewContainer: ViewGroup?
}
