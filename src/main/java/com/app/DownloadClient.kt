package com.app

/** Hands out download tasks: create(url) gives a DownloadTask that DownloadManager runs once it is started. */
object DownloadClient {
    @JvmStatic
    fun getInstance(): DownloadClient = this

    fun create(url: String): DownloadTask = DownloadTask(url, null)
}
