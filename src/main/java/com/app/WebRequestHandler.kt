package com.app

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse

/** Answers a game page's request from local data, or null to let the WebView load it (shouldInterceptRequest). */
interface WebRequestHandler {
    fun call(request: WebResourceRequest): WebResourceResponse?
}

typealias WebRequestCall = WebRequestHandler
typealias WebRequest = WebRequestHandler
typealias GameWebRequestCall = WebRequestHandler
