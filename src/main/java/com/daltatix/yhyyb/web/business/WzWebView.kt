/*
 * Hosts a web page inside a frame that switches between a loading view, an empty view with a retry
 * button, and the page itself, and serves as the native side of three JavaScript bridges. loadUrl
 * shows the loading view, starts a 30-second timeout and loads the page. The page client resets
 * shared flags on each navigation and records main-frame errors, and the progress callback decides
 * at 100% whether to show the page or the empty view. Bridge callbacks for ads, login auth,
 * payment, image saving and redeem dialogs do native work and then report back by loading a
 * formatted script string into the same web view. The owner must be attached with
 * addLifecycleObserver for the deferred X5 rebuild and for ON_DESTROY cleanup to happen.
 */
package com.daltatix.yhyyb.web.business

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.WebSettings
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.app.AdLoader2
import com.app.AppContext
import com.app.AppJsBridge
import com.app.BridgeListener
import com.app.DimenUtils
import com.app.DownloadManager
import com.app.EmbedGameManager
import com.app.EventTracker
import com.app.ChannelConfig
import com.app.FeedAdProvider
import com.app.GameBridge
import com.app.GameJsBridge
import com.app.UserSession
import com.app.ImageSaver
import com.app.InitListener
import com.app.Logger3
import com.app.MediaSaveCallback
import com.app.PayBridge
import com.app.SslError
import com.app.SslErrorHandler
import com.app.StringDecoder
import com.app.VideoAdLoader
import com.app.WebChromeClientBase
import com.app.WebViewClientBase
import com.app.WebViewWrapper
import com.app.X5WebView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThreadUtils
import com.biz.base.utils.MediaSaveError
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutWzWebviewBinding
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketRedeemCodeDialog
import com.daltatix.yhyyb.utils.WanUtil
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * A frame view that owns one wrapped web view, reacts to its load events, and answers bridge calls
 * from the page; it is also a lifecycle observer of whatever owner is passed to
 * addLifecycleObserver.
 */
class WzWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : FrameLayout(context, attrs, defStyle), AppJsBridge.WebActionListener, GameBridge.GameBridgeListener, LifecycleEventObserver {
    /**
     * Main-thread scope used only for the load timeout; it is cancelled on ON_DESTROY, after which
     * new timeout jobs never run their body.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    internal val binding: LayoutWzWebviewBinding

    private var owner: LifecycleOwner? = null
    /**
     * Last address passed to loadUrl; the retry button and the X5 rebuild reload it, and it stays
     * empty until the first load, which loadUrl treats as nothing to do.
     */
    private var url: String = ""
    private var x5InitialCallback: InitListener? = null
    private val onceVideoAdProvider by lazy { VideoAdLoader() }
    private var feedAdDisplayProvider: FeedAdProvider? = null
    /**
     * Set by a main-frame error, by progress reported while offline, or by the timeout; cleared
     * when a page starts or a new in-page navigation is allowed.
     */
    private var hasError = false
    /**
     * True only after progress reached 100 with no error; onBackPress uses it to decide whether
     * history navigation is allowed.
     */
    private var loadSuccess = false
    /**
     * Set when X5 finished initializing while the owner was not resumed, so the rebuild waits for
     * the next ON_RESUME.
     */
    private var shouldForceRefresh = false
    private var timeoutJob: Job? = null
    /**
     * Set by the timeout job so that the first 100% progress report arriving after the timeout is
     * ignored instead of replacing the empty view.
     */
    private var timeout = false
    /**
     * Progress can report 100 more than once per navigation; this keeps the show-page-or-empty
     * decision to one run per navigation.
     */
    private var mHadHandleFinishRender = false
    var businessDelegate: BridgeListener? = null

    init {
        // The layout must be inflated into this frame before bind can find the child views.
        LayoutInflater.from(context).inflate(R.layout.layout_wz_webview, this)
        binding = LayoutWzWebviewBinding.bind(this)
        binding.emptyView.statusEmptyRetry.setOnClickListener {
            loadUrl(url)
        }
        // Builds the web view at once with whatever engine is ready now, so the view works even if
        // X5 is still initializing.
        refreshWebView()
        initFeedAdDisplayProvider()
        // Whether the X5 engine is wanted: container setting 1 means no, 2 means yes, any other
        // value falls back to the channel match, which is also used when config is not loaded yet.
        val forceX5Env = if (AppContext.isConfigLoaded()) {
            when (UserSession.getInstance().getH5Container()) {
                1 -> false
                2 -> true
                else -> ChannelConfig.matches(StringDecoder.decode(""), StringDecoder.decode(""))
            }
        } else {
            ChannelConfig.matches(StringDecoder.decode(""), StringDecoder.decode(""))
        }
        // X5 core is wanted but not ready yet: rebuild the web view once it finishes initializing
        if (forceX5Env && !EmbedGameManager.getInstance().isX5Ready()) {
            Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""))
            // Example: setting 2 with X5 not ready builds a platform web view now and registers a
            // listener that rebuilds with X5 once initialization finishes.
            addX5InitialCallback()
        }
    }

    /**
     * Keeps the listener in a field so removeX5InitialCallback can unregister it on ON_DESTROY.
     */
    private fun addX5InitialCallback() {
        x5InitialCallback = object : InitListener {
            override fun onInitFinished(forceUsePlatformWebView: Boolean, initRemoteResidualServer: Boolean) {
                EventTracker.logNamedEvent(StringDecoder.decode("") + context.javaClass.canonicalName + StringDecoder.decode(""))
                try2ResetWebView()
            }
        }
        EmbedGameManager.getInstance().addInitCallback(x5InitialCallback!!)
    }

    private fun initFeedAdDisplayProvider() {
        // When the context is not backed by an activity, no provider is created and the feed ad
        // callbacks below do nothing.
        val activity = ActivityUtils.getActivityByContext(context) ?: return
        feedAdDisplayProvider = FeedAdProvider(activity)
        feedAdDisplayProvider?.attachContainer(binding.webContainer)
    }

    /**
     * Runs at the end of every refreshWebView so each rebuilt web view gets the three interfaces
     * again.
     */
    private fun initWebViewInterface() {
        binding.unifiedWebView.addJavascriptInterface(GameJsBridge(), StringDecoder.decode(""))
        binding.unifiedWebView.addJavascriptInterface(AppJsBridge(this), StringDecoder.decode(""))
        binding.unifiedWebView.addJavascriptInterface(GameBridge(this), StringDecoder.decode(""))
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun refreshWebView() {
        val forceX5Env = ChannelConfig.matches(StringDecoder.decode(""), StringDecoder.decode(""))
        // Same choice table as in init, but X5 is used only if it is already ready. Example:
        // setting 0, channel matches, X5 not ready gives false here, and try2ResetWebView later
        // calls this again and gets true.
        val useX5: Boolean = if (AppContext.isConfigLoaded()) {
            when (UserSession.getInstance().getH5Container()) {
                1 -> false
                2 -> EmbedGameManager.getInstance().isX5Ready()
                else -> {
                    if (forceX5Env) {
                        EmbedGameManager.getInstance().isX5Ready()
                    } else {
                        false
                    }
                }
            }
        } else {
            if (forceX5Env) {
                EmbedGameManager.getInstance().isX5Ready()
            } else {
                false
            }
        }

        // The rebuild comes first so that the settings and clients below apply to the new
        // instance; if settings is null the apply block is skipped.
        binding.unifiedWebView.rebuildWebView(useX5)
        binding.unifiedWebView.setWebContentsDebuggingEnabled(AppContext.isDebug())
        binding.unifiedWebView.settings?.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setAppCacheEnabled(true)
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            allowFileAccess = true
            loadsImagesAutomatically = true
            cacheMode = WebSettings.LOAD_DEFAULT
            setSupportMultipleWindows(false)
            databaseEnabled = true
            // The database directory comes from context.getDir with mode 0, which is the
            // app-private mode.
            val appCachePath = context.getDir(StringDecoder.decode(""), 0).path
            databasePath = appCachePath
            setGeolocationEnabled(true)
            textZoom = 100
            allowUniversalAccessFromFileURLs = false
            mediaPlaybackRequiresUserGesture = false
            setCompatMode(0)
        }
        binding.unifiedWebView.setWebViewClient(object : WebViewClientBase() {
            // Only logs; whether the load succeeded is decided in onProgressChanged instead.
            override fun onPageFinished(view: WebViewWrapper, url: String?) {
                super.onPageFinished(view, url)
                Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + url)
            }

            override fun onPageStarted(view: WebViewWrapper, url: String?, bitmap: Bitmap?) {
                // Clears flags left by the previous page so its error or success does not carry
                // over to this navigation.
                hasError = false
                loadSuccess = false
                mHadHandleFinishRender = false
                Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + url)
            }

            override fun onReceivedError(view: WebViewWrapper, isForMainFrame: Boolean, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, isForMainFrame, errorCode, description, failingUrl)
                Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + errorCode + StringDecoder.decode("") + description)
                // Errors from sub-resources are ignored; a main-frame error only takes effect when
                // progress reaches 100.
                if (isForMainFrame) {
                    hasError = true
                }
            }

            override fun onReceivedSslError(view: WebViewWrapper, handler: SslErrorHandler, error: SslError) {
                super.onReceivedSslError(view, handler, error)
            }

            override fun shouldOverrideUrlLoading(view: WebViewWrapper, url: String): Boolean {
                // When DownloadManager handles the address, true is returned so the web view stays
                // on the current page with its flags unchanged; otherwise the flags are reset and
                // the web view navigates itself.
                if (!DownloadManager.interceptUrl(context, url)) {
                    loadSuccess = false
                    hasError = false
                    mHadHandleFinishRender = false
                    return false
                }
                return true
            }
        })
        binding.unifiedWebView.setWebChromeClient(object : WebChromeClientBase() {
            override fun onProgressChanged(view: WebViewWrapper, newProgress: Int) {
                Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + newProgress)
                // Example: the timeout fired at 30 s and progress later reaches 100; that report
                // only clears timeout and returns without marking the render handled, so a later
                // 100% report in the same navigation is handled as usual.
                if (!mHadHandleFinishRender && newProgress >= 100) {
                    if (timeout) {
                        timeout = false
                        return
                    }
                    mHadHandleFinishRender = true
                    if (!hasError) {
                        loadSuccess = true
                        switch2Normal()
                    } else {
                        // hasError is reset after the empty view is shown so the next load starts
                        // without it.
                        switch2Empty()
                        hasError = false
                    }
                    // The page has settled, so the pending timeout must not switch to the empty
                    // view later.
                    timeoutJob?.cancel()
                    timeoutJob = null
                } else if (!NetworkUtils.isConnected()) {
                    hasError = true
                }
            }

            override fun onReceivedTitle(view: WebViewWrapper, title: String) {

            }
        })
        initWebViewInterface()
    }

    /**
     * Unregisters the X5 listener so it cannot rebuild this view after destruction.
     */
    private fun removeX5InitialCallback() {
        x5InitialCallback?.let {
            EmbedGameManager.getInstance().removeInitCallback(it)
        }
        x5InitialCallback = null
    }

    private fun switch2Empty() {
        binding.apply {
            // INVISIBLE keeps the web container laid out while the loading or empty view covers
            // it.
            webContainer.visibility = INVISIBLE
            loadingView.root.visibility = GONE
            emptyView.root.visibility = VISIBLE
        }
    }

    private fun switch2Loading() {
        binding.apply {
            webContainer.visibility = INVISIBLE
            loadingView.root.visibility = VISIBLE
            emptyView.root.visibility = GONE
        }
    }

    private fun switch2Normal() {
        binding.apply {
            webContainer.visibility = VISIBLE
            loadingView.root.visibility = GONE
            emptyView.root.visibility = GONE
        }
    }

    /**
     * Rebuilds the web view with X5 after initialization finished: does nothing if it already is
     * an X5 web view, rebuilds and reloads now if the owner is resumed, and otherwise defers to
     * the next ON_RESUME.
     */
    private fun try2ResetWebView() {
        if (binding.unifiedWebView.getWebView() is X5WebView) {
            Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + context.javaClass.canonicalName + StringDecoder.decode(""))
            return
        }
        // With no owner attached this check fails, so the rebuild is only deferred, and it then
        // runs only if ON_RESUME is ever delivered.
        if (owner?.lifecycle?.currentState == Lifecycle.State.RESUMED) {
            EventTracker.logNamedEvent(StringDecoder.decode("") + context.javaClass.canonicalName + StringDecoder.decode(""))
            refreshWebView()
            loadUrl(url)
            DimenUtils.showToast(context, StringDecoder.decode(""))
            return
        }
        EventTracker.logNamedEvent(StringDecoder.decode("") + context.javaClass.canonicalName + StringDecoder.decode(""))
        shouldForceRefresh = true
    }

    /**
     * Must be called for ON_RESUME and ON_DESTROY handling; the owner is also used by
     * try2ResetWebView to check the resumed state.
     */
    fun addLifecycleObserver(lifecycleOwner: LifecycleOwner) {
        owner = lifecycleOwner
        owner?.lifecycle?.addObserver(this)
    }

    override fun downloadAndInstall(downloadArg: String) {
        businessDelegate?.onMessage(downloadArg)
    }

    /**
     * Scripts go through the wrapper's loadUrl; every bridge result in this class reaches the page
     * through this path or a direct loadUrl call.
     */
    fun evaluateJavascript(js: String) {
        binding.unifiedWebView.loadUrl(js)
    }

    override fun go2GoodGameQuickBuck() {
        super.go2GoodGameQuickBuck()
    }

    fun loadUrl(url: String) {
        // An empty address leaves the current state, address and timeout untouched.
        if (0 == url.length) {
            return
        }
        this.url = url
        switch2Loading()
        timeout = false
        // Any earlier timeout is cancelled first so a previous load cannot put this one into the
        // empty view.
        timeoutJob?.cancel()
        timeoutJob = null
        // After LOAD_TIME_OUT (30,000 ms) without a finished render, the load counts as failed and
        // the empty view with retry is shown.
        timeoutJob = coroutineScope.launch {
            delay(LOAD_TIME_OUT)
            Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""))
            timeout = true
            hasError = true
            switch2Empty()
        }
        binding.unifiedWebView.loadUrl(url)
    }

    override fun onAlipayAuth() {
        // Needs a foreground activity; without one the page is told at once that auth failed.
        ActivityUtils.getTopActivity()?.let {
            WanUtil.authAlipay(it) { auth, result, authCode, msg ->
                try {
                    var success = true
                    // Success needs both the auth flag and a non-null result; otherwise the result
                    // text is built from the code and message instead of the serialized result.
                    val authResult = if (auth && result != null) {
                        GsonUtils.toJson(result)
                    } else {
                        success = false
                        String.format(StringDecoder.decode(""), authCode, msg)
                    }
                    val event = EventTracker.newEvent(StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), if (success) StringDecoder.decode("") else StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    if (!success) {
                        event.putString(StringDecoder.decode(""), StringUtils.null2Length0(msg))
                    }
                    event.send()
                    EventTracker.logNamedEvent(StringDecoder.decode("") + success + "" + authResult)
                    // The auth callback may arrive off the main thread, so the script is loaded on
                    // the UI thread.
                    ThreadUtils.runOnUiThread {
                        String.format(Locale.getDefault(), WzWebView.JS_ALIPAY_AUTH_RESULT, success, authResult).also { js ->
                            Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + js)
                            binding.unifiedWebView.loadUrl(js)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } ?: run {
            val authResult = String.format(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            String.format(Locale.getDefault(), JS_ALIPAY_AUTH_RESULT, false, authResult).also { js ->
                binding.unifiedWebView.loadUrl(js)
            }
        }

    }

    /**
     * Returns true only when it moved back in page history; history is used only after the current
     * page loaded without error.
     */
    fun onBackPress(): Boolean {
        if (loadSuccess && !hasError) {
            return if (binding.unifiedWebView.canGoBack()) {
                binding.unifiedWebView.goBack()
                true
            } else {
                false
            }
        }
        return false
    }

    override fun onCloseFeedAd(viewId: String) {
        feedAdDisplayProvider?.closeAd(context, viewId)
    }

    /**
     * Feed, insert and video ad requests all need an activity and report their outcome back to the
     * page as a script through evaluateJavascript.
     */
    override fun onDisplayFeedAd(position: String, viewId: String) {
        ActivityUtils.getActivityByContext(context)?.let {
            feedAdDisplayProvider?.displayAd(it, position, viewId, object : FeedAdProvider.FeedAdCallback {
                override fun onResult(js: String) {
                    evaluateJavascript(js)
                }
            })
        }
    }

    override fun onDisplayInsertAd(position: String, showTag: String) {
        ActivityUtils.getActivityByContext(context)?.let {
            onceVideoAdProvider.loadVideoAd(it, showTag, position, object : VideoAdLoader.ResultCallback {
                override fun onResult(evaluateJs: String) {
                    evaluateJavascript(evaluateJs)
                }
            })
        }
    }

    override fun onDisplayVideoAd(position: String, showTag: String) {
        ActivityUtils.getActivityByContext(context)?.let {
            AdLoader2.loadAd(it, position, showTag, object : AdLoader2.LoadCallback {
                override fun onResult(evaluateJs: String) {
                    evaluateJavascript(evaluateJs)
                }

                // Extra ad parameters come from the delegate; null when no delegate is set.
                override fun getExtraParams(): JSONObject? {
                    return businessDelegate?.getPayload()
                }
            })
        }
    }

    /**
     * The delegate gets the first chance and ends handling when handleFlag returns true; otherwise
     * the activity back press runs when asked to or when there is no page history, and page
     * history is walked back whenever it exists.
     */
    override fun onGoBack(isBackLastActivity: Boolean) {
        businessDelegate?.let {
            if (it.handleFlag(isBackLastActivity)) return
        }
        binding.unifiedWebView.getWebView()?.let {
            if (isBackLastActivity || !it.canGoBack()) {
                (context as? Activity)?.onBackPressed()
            }
            if (it.canGoBack()) {
                it.goBack()
            }
        }
    }

    override fun onNewDisplayVideoAd(position: String, showTag: String) {
        ActivityUtils.getActivityByContext(context)?.let {
            onceVideoAdProvider.loadRewardVideoAd(it, showTag, position, object : VideoAdLoader.ResultCallback {
                override fun onResult(evaluateJs: String) {
                    evaluateJavascript(evaluateJs)
                }
            })
        }
    }

    override fun onSaveImg2Album(imgUrl: String) {
        // Uses the application context; SaveImgCallback keeps this view to report the outcome to
        // the page.
        ImageSaver.saveImage(AppContext.getApplication(), imgUrl, SaveImgCallback(imgUrl, this))
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Runs the deferred X5 rebuild once, then clears the flag so later resumes do not
                // repeat it.
                if (shouldForceRefresh) {
                    Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + owner + StringDecoder.decode(""))
                    try2ResetWebView()
                    shouldForceRefresh = false
                }
            }

            Lifecycle.Event.ON_DESTROY -> {
                // Destroys the web view, unregisters the X5 listener and cancels the timeout
                // scope, so no reload or timeout can touch the destroyed view.
                binding.unifiedWebView.destroy()
                removeX5InitialCallback()
                coroutineScope.cancel()
            }

            else -> {}
        }
    }

    /**
     * Same result flow as onAlipayAuth, but started with the application context, so it needs no
     * foreground activity and has no fallback branch.
     */
    override fun onWxAuth() {
        WanUtil.authWechat(AppContext.getApplication()) { auth, result, authCode, msg ->
            try {
                var success = true
                val authResult = if (auth && result != null) {
                    GsonUtils.toJson(result)
                } else {
                    success = false
                    String.format(StringDecoder.decode(""), authCode, msg)
                }
                val event = EventTracker.newEvent(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), if (success) StringDecoder.decode("") else StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                if (!success) {
                    event.putString(StringDecoder.decode(""), StringUtils.null2Length0(msg))
                }
                event.send()
                EventTracker.logNamedEvent(StringDecoder.decode("") + success + "" + authResult)
                ThreadUtils.runOnUiThread {
                    String.format(Locale.getDefault(), WzWebView.JS_WX_AUTH_RESULT, success, authResult).also { js ->
                        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + js)
                        binding.unifiedWebView.loadUrl(js)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun payOrderWithCommodity(payArg: String) {
        // The page callback script is formatted with the orderFall value from the pay result.
        PayBridge.pay(payArg) { auth, orderFall, orderSucceed, orderExposure ->
            String.format(Locale.getDefault(), WzWebView.JS_PAY_ORDER_WITH_COMMODITY_CALLBACK, orderFall)
                .also { script ->
                    evaluateJavascript(script)
                }
        }
    }

    override fun redeemCodeDialog(qqDeeplink: String) {
        // Without an activity no dialog is shown and the page gets no callback.
        val activity = ActivityUtils.getActivityByContext(context) ?: return
        GameEnhancedRedPacketRedeemCodeDialog.show(activity, qqDeeplink,
            object : GameEnhancedRedPacketRedeemCodeDialog.RedeemCallback {
                override fun onRedeemSuccess() {
                    // On a successful redeem the formatted script is sent to the page through
                    // evaluateJavascript.
                    String.format(Locale.getDefault(), StringDecoder.decode(""))
                        .also { callback ->
                            evaluateJavascript(callback)
                        }
                }
            })
    }

    override fun setTakeOverBackPressed(enable: Boolean) {
        // Forwards the page's request to take over back presses to the delegate; nothing happens
        // without one.
        businessDelegate?.onVisibilityChanged(enable)
    }

    override fun showWelfareCenterRewardDialog(coin: String) {
        DimenUtils.showToast(context, StringDecoder.decode("") + coin + StringDecoder.decode(""))
    }

    /**
     * Makes the loading and empty views and the web view transparent so content behind this frame
     * shows through.
     */
    fun transparentMode() {
        binding.loadingView.root.setBackgroundColor(Color.TRANSPARENT)
        binding.emptyView.root.setBackgroundColor(Color.TRANSPARENT)
        binding.unifiedWebView.enableTransparentMode()
    }

    override fun updateRedPacketAmount(amount: Double) {
        businessDelegate?.onProgress(amount)
    }

    override fun useAdCard4Vip(id: Long) {
        // Same reply pattern as payOrderWithCommodity, using the ad-card callback template.
        PayBridge.queryRewardTime(id) { auth, orderFall, orderSucceed, orderExposure ->
            String.format(Locale.getDefault(), WzWebView.JS_USE_AD_CARD_CALLBACK, orderFall)
                .also { script ->
                    evaluateJavascript(script)
                }
        }
    }

    override fun vipInfo() {
        PayBridge.queryRewardState { auth, orderFall, orderSucceed, orderExposure ->
            String.format(Locale.getDefault(), WzWebView.JS_REFRESH_VIP_INFO_CALLBACK, orderFall)
                .also { script ->
                    evaluateJavascript(script)
                }
        }
    }

    /**
     * Reports image save results to the page; the save may finish off the main thread, so both
     * outcomes are posted to the UI thread.
     */
    private class SaveImgCallback(
        private val imgUrl: String,
        private val view: WzWebView
    ) : MediaSaveCallback {
        override fun onFailure(error: MediaSaveError) {
            ThreadUtils.runOnUiThread {
                WzWebView.showSaveFailure(imgUrl, error, view)
            }
        }

        override fun onSuccess() {
            ThreadUtils.runOnUiThread {
                WzWebView.showSaveSuccess(imgUrl, view)
            }
        }
    }

    companion object {
        /**
         * 30 * 1000 = 30,000 ms before a load is treated as failed.
         */
        private const val LOAD_TIME_OUT = 30 * 1000L

        /**
         * Script templates filled with String.format; the two auth templates take a boolean and a
         * string, the pay and VIP templates take the orderFall value.
         */
        @JvmField
        val JS_SAVE_IMG_2_ALBUM = StringDecoder.decode("")
        @JvmField
        val JS_WX_AUTH_RESULT = StringDecoder.decode("")
        @JvmField
        val JS_ALIPAY_AUTH_RESULT = StringDecoder.decode("")
        @JvmField
        val JS_PAY_ORDER_WITH_COMMODITY_CALLBACK = StringDecoder.decode("")
        @JvmField
        val JS_REFRESH_VIP_INFO_CALLBACK = StringDecoder.decode("")
        @JvmField
        val JS_USE_AD_CARD_CALLBACK = StringDecoder.decode("")
        @JvmField
        val JS_REDEEM_CODE_SUCCESS_CALLBACK = StringDecoder.decode("")

        private fun showSaveFailure(imgUrl: String, error: MediaSaveError, view: WzWebView) {
            // The failure script is formatted with false, the image address and the error
            // description; showSaveSuccess passes true, the address and an empty string in the
            // same slots.
            val script = String.format(Locale.getDefault(), StringDecoder.decode(""), false, imgUrl, error.des)
            Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + script)
            view.binding.unifiedWebView.loadUrl(script)
        }

        private fun showSaveSuccess(imgUrl: String, view: WzWebView) {
            val script = String.format(Locale.getDefault(), StringDecoder.decode(""), true, imgUrl, "")
            Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + script)
            view.binding.unifiedWebView.loadUrl(script)
        }
    }
}
