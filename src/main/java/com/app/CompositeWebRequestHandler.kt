/*
 * Chains web request handlers in list order. The first non-null response is returned and later
 * handlers are not asked; null means none handled it, which includes an empty list.
 */
package com.app

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse

/** Asks each handler in turn; the first answer wins. */
class CompositeWebRequestHandler(private val handlers: List<WebRequestHandler>) : WebRequestHandler {
    override fun call(request: WebResourceRequest): WebResourceResponse? {
        for (handler in handlers) {
            val response = handler.call(request)
            if (response != null) return response
        }
        return null
    }
}
