package com.app

import java.util.concurrent.atomic.AtomicInteger

/** One running download of DownloadManager: its id, the file it writes, and cancel. */
class DownloadTask(val url: String, val path: String?) {
    val id: Int = NEXT_ID.incrementAndGet()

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
