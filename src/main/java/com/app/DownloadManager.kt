package com.app

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Downloads an app's APK over HTTP into the app's files, then hands it to the system installer; also tells
 * whether an app is installed and launches it. The listener is called the way the app's callers read it:
 * onRetry(task, soFar, total) while bytes arrive, then onProgress(task, total, total), onPending(task) with
 * the finished file's path, onCompleted(task); onError(task, e) on failure.
 */
object DownloadManager {
    private val client by lazy { OkHttpClient() }
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun startDownload(url: String, appName: String?, packageName: String?, listener: DownloadListener): Result<DownloadTask> =
        download(url, appName ?: "", packageName ?: "", listener)

    @JvmStatic
    fun download(url: String, fileName: String, packageName: String, downloadListener: DownloadListener): Result<DownloadTask> {
        if (url.isEmpty()) return Result.failure(IllegalArgumentException("no url"))
        val dir = File(AppContext.getContext().filesDir, "downloads").apply { mkdirs() }
        val name = (fileName.ifEmpty { packageName.ifEmpty { url.substringAfterLast('/') } })
            .replace(Regex("[^A-Za-z0-9._-]"), "_")
        val file = File(dir, if (name.endsWith(".apk")) name else "$name.apk")
        val task = DownloadTask(url, file.absolutePath)
        Thread({ run(task, file, downloadListener) }, "download-${task.id}").start()
        return Result.success(task)
    }

    /** The form Java callers use (WanUtil.startDownload): without a listener the finished APK goes to the installer. */
    fun download(url: String, fileName: String?, listener: DownloadListener?) {
        download(url, fileName ?: "", "", listener ?: object : DownloadListener() {
            override fun onPending(task: DownloadTask) {}
            override fun onError(task: DownloadTask, error: Throwable) {}
            override fun onProgress(task: DownloadTask, soFarBytes: Int, totalBytes: Int) {}
            override fun onBlockComplete(task: DownloadTask, offset: Int, length: Int) {}
            override fun onRetry(task: DownloadTask, errorCode: Int, soFarBytes: Int) {}
            override fun onCompleted(task: DownloadTask) { task.path?.let { installApk(it) } }
        })
    }

    internal fun run(task: DownloadTask, file: File, listener: DownloadListener) {
        try {
            client.newCall(Request.Builder().url(task.url).apply { task.headers.forEach { (k, v) -> addHeader(k, v) } }.build()).execute().use { response ->
                if (!response.isSuccessful) throw IllegalStateException("HTTP " + response.code)
                val body = response.body ?: throw IllegalStateException("empty body")
                val total = body.contentLength().toInt()
                var soFar = 0
                val part = File(file.path + ".part")
                body.byteStream().use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            if (task.isCanceled) {
                                part.delete()
                                return
                            }
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            soFar += n
                            val now = soFar
                            mainHandler.post { listener.onRetry(task, now, if (total > 0) total else now) }
                        }
                    }
                }
                if (!part.renameTo(file)) throw IllegalStateException("cannot save " + file)
                mainHandler.post {
                    listener.onProgress(task, soFar, soFar)
                    listener.onPending(task)
                    listener.onCompleted(task)
                }
            }
        } catch (e: Exception) {
            mainHandler.post { listener.onError(task, e) }
        }
    }

    /** Hands the APK to the system installer. */
    @JvmStatic
    fun installApk(path: String) {
        val context = AppContext.getContext()
        val file = File(path)
        if (!file.exists()) return
        val uri: Uri = FileProvider.getUriForFile(context, "com.daltatix.yhyyb.lists.fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }

    @JvmStatic
    fun install(path: String) = installApk(path)

    @JvmStatic
    fun isInstalled(packageName: String?): Boolean = AppInfo.isInstalled(AppContext.getContext(), packageName)

    @JvmStatic
    fun isAppInstalled(packageName: String?): Boolean = isInstalled(packageName)

    /** Opens an installed app; false when it has no launch activity. */
    @JvmStatic
    fun launchApp(packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        val context = AppContext.getContext()
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return false
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return true
    }

    @JvmStatic
    fun launch(packageName: String?): Boolean = launchApp(packageName)

    /** Opens the app's page in the given store; 1 when a store took it, else 0. */
    @JvmStatic
    fun openStoreDetail(storePackageName: String, appPackageName: String): Int {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
            .setPackage(storePackageName.ifEmpty { null }).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            AppContext.getContext().startActivity(intent); 1
        } catch (e: ActivityNotFoundException) {
            0
        }
    }

    /** WeChat mini programs open through the WeChat SDK, which this build does not hold: none opens. */
    @JvmStatic
    fun launchWxProgram(sourceId: String, requestId: String, extendParam: String = ""): Boolean = false
    /** A web page's link to an app's own scheme opens in the app that handles it; false for http(s) pages. */
    @JvmStatic
    fun interceptUrl(context: Context, url: String): Boolean {
        if (url.startsWith("http://") || url.startsWith("https://")) return false
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            AppLogger.debug("DownloadManager", "no app for " + url)
        }
        return true
    }
}
