package com.app

import android.net.Uri
import android.webkit.MimeTypeMap
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import java.io.File
import java.io.FileInputStream

/**
 * Serves a game's offline package: a GET request under the game's index URL's folder is answered with the file at
 * the same relative path in the unzipped package, when it is there.
 */
class LocalAssetHandler(indexUrl: String, private val unzipPath: String) : WebRequestHandler {
    private val baseUrl = stripScheme(indexUrl).substringBefore('?').substringBefore('#').substringBeforeLast('/') + "/"

    override fun call(request: WebResourceRequest): WebResourceResponse? {
        if (!request.method.equals("GET", ignoreCase = true)) return null
        val url = stripScheme(request.url.toString()).substringBefore('?').substringBefore('#')
        if (!url.startsWith(baseUrl)) return null
        val file = File(unzipPath, Uri.decode(url.substring(baseUrl.length)))
        if (!file.isFile) return null
        return WebResourceResponse(mimeTypeOf(file.name), "UTF-8", FileInputStream(file))
    }

    companion object {
        fun stripScheme(url: String): String = url.substringAfter("://")

        fun mimeTypeOf(name: String): String =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substringAfterLast('.', "").lowercase())
                ?: "application/octet-stream"
    }
}
