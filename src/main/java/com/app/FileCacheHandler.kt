/*
 * Answers web-view resource requests from a folder whose file names are hashes of the URL. call
 * lets through only GET http(s) requests that the UrlFilter accepts. It fetches the file on a
 * miss, marks the file as just used, and streams it back. Returning null lets the request go to
 * the network as usual. fetch and trim share the folder, and trim evicts the least recently used
 * files first.
 */
package com.app

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import java.io.File
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * A disk cache of the game's web resources: a GET request the filter accepts is answered from the cache folder,
 * fetched and stored first when missing; the oldest files go once the folder outgrows [maxSize] bytes.
 */
class FileCacheHandler(
    private val dir: File,
    private val maxSize: Long,
    private val filter: UrlFilter
) : WebRequestHandler {

    override fun call(request: WebResourceRequest): WebResourceResponse? {
        if (!request.method.equals("GET", ignoreCase = true)) return null
        val url = request.url.toString()
        // The "http" prefix admits both http and https.
        if (!url.startsWith("http") || !filter.matches(url)) return null
        // The key hashes the whole URL, query included, so the same path with a different query is
        // stored as a separate file.
        val file = File(dir, keyOf(url))
        if (!file.isFile && !fetch(url, request.requestHeaders, file)) return null
        // Refreshing the modification time makes this file the last one trim removes.
        file.setLastModified(System.currentTimeMillis())
        return WebResourceResponse(
            LocalAssetHandler.mimeTypeOf(url.substringBefore('?')),
            "UTF-8",
            FileInputStream(file)
        )
    }

    private fun fetch(url: String, headers: Map<String, String>?, file: File): Boolean {
        val connection = URL(url).openConnection() as HttpURLConnection
        return try {
            headers?.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            // Any status other than 200, redirects included, caches nothing, and call then returns
            // null.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return false
            // The download goes to a .tmp file and is renamed only when complete, so call's isFile
            // check never sees a partly written file.
            val temp = File(dir, file.name + ".tmp")
            connection.inputStream.use { input -> temp.outputStream().use { input.copyTo(it) } }
            // trim always returns true, so the result is that of renameTo.
            temp.renameTo(file) && trim()
        } catch (e: Exception) {
            AppLogger.e(e.toString())
            false
        } finally {
            connection.disconnect()
        }
    }

    private fun trim(): Boolean {
        // Oldest first: with maxSize 100 and files of 60, 50 and 30 bytes, the total is 140;
        // deleting the 60-byte file leaves 80, and the loop stops.
        val files = dir.listFiles()?.sortedBy { it.lastModified() } ?: return true
        var size = files.sumOf { it.length() }
        for (f in files) {
            if (size <= maxSize) break
            size -= f.length()
            f.delete()
        }
        return true
    }

    private fun keyOf(url: String): String =
        MessageDigest.getInstance("MD5").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
}
