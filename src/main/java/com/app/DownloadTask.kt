package com.app

import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * One running download of DownloadManager: its id, the file it writes, and cancel. A task from DownloadClient
 * is set up with setPath / setListener / addHeader and runs on start().
 */
class DownloadTask(val url: String, private var filePath: String?) {
    val id: Int = NEXT_ID.incrementAndGet()
    val path: String? get() = filePath
    internal val headers = LinkedHashMap<String, String>()
    private var listener: DownloadListener? = null

    fun setPath(path: String) = apply { filePath = path }

    fun prepare() = this

    fun setListener(listener: DownloadListener) = apply { this.listener = listener }

    fun addHeader(name: String, value: String) = apply { headers[name] = value }

    fun start() {
        val file = File(filePath ?: return)
        val l = listener ?: return
        Thread({ DownloadManager.run(this, file, l) }, "download-$id").start()
    }

    @Volatile
    var isCanceled: Boolean = false
        private set

    fun getTaskId(): Int = id

    fun cancel() {
        isCanceled = true
    }

    private companion object {
        val NEXT_ID = AtomicInteger()
    }
}
