package com.app

import android.graphics.Bitmap

/** 传给回调的 WebView：当前内核（系统或 X5）的 [IWebView]。 */
class WebViewWrapper(val webView: IWebView)

/** SSL 错误：主错误码与地址。 */
class SslError(val primaryError: Int, val url: String?)

/** SSL 错误的处理：继续或取消（交给当前内核的处理器）。 */
class SslErrorHandler(private val onProceed: () -> Unit, private val onCancel: () -> Unit) {
    fun proceed() = onProceed()
    fun cancel() = onCancel()
}

interface IWebViewClient {
    fun onPageStarted(view: WebViewWrapper, url: String?, bitmap: Bitmap?)
    fun onPageFinished(view: WebViewWrapper, url: String?)
    fun onReceivedError(view: WebViewWrapper, isForMainFrame: Boolean, errorCode: Int, description: String?, failingUrl: String?)
    fun onReceivedSslError(view: WebViewWrapper, handler: SslErrorHandler, error: SslError)
    fun shouldOverrideUrlLoading(view: WebViewWrapper, url: String): Boolean
}

interface IWebChromeClient {
    fun onProgressChanged(view: WebViewWrapper, newProgress: Int)
    fun onReceivedTitle(view: WebViewWrapper, title: String)
}

/**
 * 页面回调的默认实现。onReceivedError 的 isForMainFrame 表示出错的是主页面；SSL 错误默认取消。
 */
open class WebViewClientBase : IWebViewClient {
    override fun onPageStarted(view: WebViewWrapper, url: String?, bitmap: Bitmap?) {}
    override fun onPageFinished(view: WebViewWrapper, url: String?) {}
    override fun onReceivedError(view: WebViewWrapper, isForMainFrame: Boolean, errorCode: Int, description: String?, failingUrl: String?) {}
    override fun onReceivedSslError(view: WebViewWrapper, handler: SslErrorHandler, error: SslError) {
        handler.cancel()
    }

    override fun shouldOverrideUrlLoading(view: WebViewWrapper, url: String): Boolean = false
}

open class WebChromeClientBase : IWebChromeClient {
    override fun onProgressChanged(view: WebViewWrapper, newProgress: Int) {}
    override fun onReceivedTitle(view: WebViewWrapper, title: String) {}
}
