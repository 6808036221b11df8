/*
 * Starts APK downloads on a shared background pool and hands each caller its running task; one
 * process-wide instance holds the pool and HTTP client, so every download reuses them.
 */
package com.daltatix.yhyyb.utils

import okhttp3.OkHttpClient
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.LazyThreadSafetyMode

class ApkDownloadManager private constructor() {
    /**
     * Cached pool: each queued task gets an idle thread or a new one, so downloads run
     * concurrently without a fixed limit.
     */
    private val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }
    private val client: OkHttpClient by lazy { OkHttpClient() }

    fun enqueueDownload(url: String, savePath: String, listener: ApkDownloadTask.Listener): ApkDownloadTask {
        val task = ApkDownloadTask(client, url, savePath, listener)
        executor.execute(task)
        return task
    }

    companion object {
        @JvmStatic
        fun getInstanceLazy(): ApkDownloadManager = instance

        /**
         * SYNCHRONIZED lazy ensures concurrent first callers all receive the same single instance.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ::ApkDownloadManager)
    }
}
