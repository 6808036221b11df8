/*
 * Downloads one URL synchronously when run. It writes to savePath plus ".tmp" and renames that
 * file to savePath on success. Progress, completion, failure and cancel are posted to the main
 * looper, so the listener always runs on the main thread. cancel may be called from another
 * thread: it sets a volatile flag that is checked between reads, and it cancels the call if one
 * exists. An IOException deletes the temp file and reports onCancel if the flag is set, otherwise
 * onError.
 */
package com.daltatix.yhyyb.utils

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * 用 OkHttp 下载一个 APK 到 savePath（先写临时文件，完成后改名），在主线程回调进度、完成、失败与取消。
 */
class ApkDownloadTask(
    private val client: OkHttpClient,
    private val url: String,
    private val savePath: String,
    private val listener: Listener,
) : Runnable {

    /** percent: 0..100；speed: 字节/秒 */
    class ProgressInfo(val percent: Float, val speed: Long)

    interface Listener {
        fun onProgress(info: ProgressInfo)
        fun onComplete(file: File)
        fun onError(error: IOException)
        fun onCancel()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var canceled = false

    @Volatile
    private var call: Call? = null

    fun cancel() {
        canceled = true
        call?.cancel()
    }

    override fun run() {
        val target = File(savePath)
        val temp = File("$savePath.tmp")
        try {
            target.parentFile?.mkdirs()
            val newCall = client.newCall(Request.Builder().url(url).build())
            // The call is stored before the flag check, so a racing cancel either finds the call
            // or is caught by the check below.
            call = newCall
            if (canceled) {
                // A cancel that came before the call existed takes effect here, making execute
                // fail with an IOException.
                newCall.cancel()
            }
            newCall.execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                val body = response.body ?: throw IOException("empty body")
                // contentLength is -1 when the size is unknown, and then the percent stays at 0.
                val total = body.contentLength()
                val start = System.currentTimeMillis()
                var done = 0L
                body.byteStream().use { input ->
                    temp.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            if (canceled) throw IOException("canceled")
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            // Elapsed time is at least 1 ms, so the speed calculation never
                            // divides by zero.
                            val elapsed = (System.currentTimeMillis() - start).coerceAtLeast(1)
                            val percent = if (total > 0) done * 100f / total else 0f
                            // Speed in bytes per second: for example, 2,000,000 bytes after 500 ms
                            // gives 4,000,000.
                            val info = ProgressInfo(percent, done * 1000 / elapsed)
                            // Posts once per read, and each read is at most 8192 bytes.
                            mainHandler.post { listener.onProgress(info) }
                        }
                    }
                }
            }
            // An existing file at the target is removed so the rename can take its name.
            if (target.exists()) target.delete()
            if (!temp.renameTo(target)) throw IOException("rename failed: $savePath")
            mainHandler.post { listener.onComplete(target) }
        } catch (e: IOException) {
            temp.delete()
            // The flag is read when the post runs, so a cancel-caused IOException is reported as
            // onCancel, not onError.
            mainHandler.post { if (canceled) listener.onCancel() else listener.onError(e) }
        }
    }
}
