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
    fun onPageStarted(cs: WebViewWrapper, s: String?, bitmap: Bitmap?)
    fun onPageFinished(cs: WebViewWrapper, s: String?)
    fun onReceivedError(cs: WebViewWrapper, z: Boolean, i: Int, s: String?, s1: String?)
    fun onReceivedSslError(cs: WebViewWrapper, handler: SslErrorHandler, error: SslError)
    fun shouldOverrideUrlLoading(cs: WebViewWrapper, s: String): Boolean
}

interface IWebChromeClient {
    fun onProgressChanged(cs: WebViewWrapper, i: Int)
    fun onReceivedTitle(v: WebViewWrapper, s: String)
}

/**
 * 页面回调的默认实现。onReceivedError 的 z 表示出错的是主页面；SSL 错误默认取消。
 */
open class WebViewClientBase : IWebViewClient {
    override fun onPageStarted(cs: WebViewWrapper, s: String?, bitmap: Bitmap?) {}
    override fun onPageFinished(cs: WebViewWrapper, s: String?) {}
    override fun onReceivedError(cs: WebViewWrapper, z: Boolean, i: Int, s: String?, s1: String?) {}
    override fun onReceivedSslError(cs: WebViewWrapper, handler: SslErrorHandler, error: SslError) {
        handler.cancel()
    }

    override fun shouldOverrideUrlLoading(cs: WebViewWrapper, s: String): Boolean = false
}

open class WebChromeClientBase : IWebChromeClient {
    override fun onProgressChanged(cs: WebViewWrapper, i: Int) {}
    override fun onReceivedTitle(v: WebViewWrapper, s: String) {}
}
