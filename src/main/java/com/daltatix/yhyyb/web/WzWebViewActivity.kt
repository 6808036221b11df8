package com.daltatix.yhyyb.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.app.AppLogger2
import com.app.BridgeListener
import com.app.DownloadListener
import com.app.DownloadManager
import com.app.DownloadTask
import com.app.Logger2
import com.app.fi2
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.PathUtils
import com.daltatix.yhyyb.databinding.PageWzWebviewBinding
import com.daltatix.yhyyb.utils.ApkDownloadManager
import com.daltatix.yhyyb.utils.ApkDownloadTask
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlinx.serialization.Serializable

class WzWebViewActivity : AbstractActivity<PageWzWebviewBinding>() {
    companion object {
        @JvmField
        val JS_DOWNLOAD_PROGRESS = fi2.a("")
        @JvmField
        val JS_ON_BACKPRESSED = fi2.a("")
        fun start(context: Context, url: String) {
            val intent = Intent(context, WzWebViewActivity::class.java)
            intent.putExtra(fi2.a(""), url)
            context.startActivity(intent)
        }
    }

    @Serializable
    data class DownloadArgs(val url: String = "", val packageName: String = "", val appName: String = "",val downloadWay:Int = 1)

    private val webViewDelegate = object : BridgeListener() {
        override fun onMessage(message: String) {
            downloadApkAndInstall(message)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            takeOverBackPressed = visible
        }
    }

    private var takeOverBackPressed: Boolean = false
    private var currentDownloadWithFileDownloaderTask: DownloadTask? = null
    private var currentDownloadWithApkDownloadManagerTask: ApkDownloadTask? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KeyboardUtils.fixAndroidBug5497(this)
    }

    override fun initView() {

    }

    override fun initData() {
        binding.wzWebView.addLifecycleObserver(this)
        binding.wzWebView.businessDelegate = webViewDelegate
        val url = intent.getStringExtra(fi2.a("")) ?: ""
        binding.wzWebView.loadUrl(url)
    }

    override fun getBinding(
        layoutInflater: LayoutInflater,
        container: ViewGroup?
    ): PageWzWebviewBinding {
        return PageWzWebviewBinding.inflate(layoutInflater, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelDownload()
    }

    private fun cancelDownload() {
        currentDownloadWithFileDownloaderTask?.let {
            Logger2.log(fi2.a("") + it.url)
            it.cancel()
        }
        currentDownloadWithApkDownloadManagerTask?.let {
            Logger2.log(fi2.a("") + it)
            it.cancel()
        }
    }

    private fun downloadApkAndInstall(arg: String) {
        val downloadArgs = try {
            KotlinxSerializationUtils.json.decodeFromString(DownloadArgs.serializer(), arg)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.log(fi2.a("") + (e.message ?: ""))
            downloadApkProgressCallback("", 16, 0f)
            return
        }
        cancelDownload()
        if (downloadArgs.downloadWay == 2) {
            downloadWithApkDownloadManager(downloadArgs)
        } else {
            downloadWithFileDownloader(downloadArgs)
        }
    }

    private fun downloadApkProgressCallback(apkUrl: String, downloadStatus: Int, progress: Float) {
        val format =
            String.format(Locale.getDefault(), JS_DOWNLOAD_PROGRESS, apkUrl, downloadStatus, progress)
        AppLogger2.log(
            fi2.a(""),
            fi2.a("") + format
        )
        binding.wzWebView.evaluateJavascript(format)
    }

    private fun downloadWithFileDownloader(f: DownloadArgs) {
        var progress = 0f
        val result = DownloadManager.startDownload(f.url, f.appName, f.packageName, object : DownloadListener() {
            private var lastDownloadingBlockNumber = 0
            private var downloadCount = 0
            private var lastPrintTimeThanSize = System.currentTimeMillis()
            private val downloadMinTimes = intArrayOf()

            override fun onPending(task: DownloadTask?) {
                Logger2.log(
                    fi2.a("") + f.url + fi2.a("") + f.packageName + fi2.a("") + f.appName
                )
                task?.let {
                    val path = it.path
                    if (path != null) {
                        progress = 100f
                        downloadApkProgressCallback(f.url, 8, progress)
                        DownloadManager.installApk(path)
                        currentDownloadWithFileDownloaderTask = null
                    }
                }
            }

            override fun onProgress(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {
                progress = soFarBytes.times(100f) / totalBytes
                Logger2.log(
                    fi2.a("") + f.url + fi2.a("") + f.packageName + fi2.a("") + f.appName
                )
                downloadApkProgressCallback(f.url, 4, progress)
                currentDownloadWithFileDownloaderTask = null
            }

            override fun onRetry(task: DownloadTask?, downloadingBlockNumber: Int, totalSize: Int) {
                progress = downloadingBlockNumber.times(100f) / totalSize
                downloadMinTimes.getOrNull(downloadCount)?.let {
                    val ts = System.currentTimeMillis()
                    if (Math.abs(ts - lastPrintTimeThanSize) >= it * 1000) {
                        // bytes to megabits
                        Logger2.event(fi2.a(""))
                            .putInt(fi2.a(""), 1)
                            .putNumber(fi2.a(""), progress)
                            .putNumber(fi2.a(""), (downloadingBlockNumber - lastDownloadingBlockNumber) * 8.0 / 1000000)
                            .putInt(fi2.a(""), it)
                            .putString(fi2.a(""), f.appName)
                            .report()
                        downloadCount++
                        lastPrintTimeThanSize = ts
                        lastDownloadingBlockNumber = downloadingBlockNumber
                    }
                }
                AppLogger2.log(fi2.a(""), fi2.a("") + progress)
                downloadApkProgressCallback(f.url, 2, progress)
            }

            override fun onError(task: DownloadTask?, e: Throwable?) {
                Logger2.log(
                    fi2.a("") + f.url + fi2.a("") + f.packageName + fi2.a("") + f.appName
                )
                downloadApkProgressCallback(f.url, 16, progress)
                currentDownloadWithFileDownloaderTask = null
            }

            override fun onWarn(task: DownloadTask?) {
                Logger2.log(
                    fi2.a("") + f.url + fi2.a("") + f.packageName + fi2.a("") + f.appName
                )
            }

            override fun onCompleted(task: DownloadTask?) {}

            override fun onBlockComplete(task: DownloadTask?, blockIndex: Int, retryTimes: Int) {
                Logger2.log(
                    fi2.a("") + f.url + fi2.a("") + f.packageName + fi2.a("") + f.appName
                )
            }
        })
        try {
            val task = result.getOrThrow()
            Logger2.event(fi2.a(""))
                .putInt(fi2.a(""), 1)
                .putString(fi2.a(""), f.url)
                .putString(fi2.a(""), f.appName)
                .report()
            currentDownloadWithFileDownloaderTask = task
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.log(
                fi2.a("") + f.url + fi2.a("") + f.packageName + fi2.a("") + f.appName
            )
            downloadApkProgressCallback(f.url, 16, 0f)
        }

    }

    private fun downloadWithApkDownloadManager(f: DownloadArgs) {
        val fileName = if (f.packageName.isNotEmpty()) f.packageName.replace(fi2.a(""), fi2.a("")) + fi2.a("")
        else System.currentTimeMillis().toString() + (Math.random() * 10000).toInt() + fi2.a("")
        val filePath = PathUtils.getExternalAppFilesPath() + File.separator + fi2.a("") + File.separator + fileName

        var progress = 0f
        currentDownloadWithApkDownloadManagerTask =
            ApkDownloadManager.getInstanceLazy().enqueueDownload(f.url, filePath,
                object : ApkDownloadTask.Listener {
                    private var downloadCount = 0
                    private var lastPrintTimeThanSize = System.currentTimeMillis()
                    private val downloadMinTimes = intArrayOf()

                    override fun onProgress(info: ApkDownloadTask.ProgressInfo) {
                        progress = info.percent

                        downloadMinTimes.getOrNull(downloadCount)?.let {
                            val ts = System.currentTimeMillis()
                            if (Math.abs(ts - lastPrintTimeThanSize) >= it * 1000) {
                                // bytes to megabits
                                Logger2.event(fi2.a(""))
                                    .putInt(fi2.a(""), 2)
                                    .putNumber(fi2.a(""), progress)
                                    .putNumber(fi2.a(""), info.speed * 8.0 / 1000000)
                                    .putInt(fi2.a(""), it)
                                    .putString(fi2.a(""), f.appName)
                                    .report()
                                downloadCount++
                                lastPrintTimeThanSize = ts
                            }
                        }
                        downloadApkProgressCallback(f.url, 2, progress)
                    }

                    override fun onComplete(file: File) {
                        downloadApkProgressCallback(f.url, 8, 100f)
                        DownloadManager.installApk(file.path)
                    }

                    override fun onError(error: IOException) {
                        downloadApkProgressCallback(f.url, 16, progress)
                        currentDownloadWithApkDownloadManagerTask = null
                    }

                    override fun onCancel() {
                        downloadApkProgressCallback(f.url, 4, progress)
                        currentDownloadWithApkDownloadManagerTask = null
                    }

                })
        Logger2.event(fi2.a(""))
            .putInt(fi2.a(""), 2)
            .putString(fi2.a(""), f.url)
            .putString(fi2.a(""), f.appName)
            .report()
    }

    override fun onBackPressed() {
        if (takeOverBackPressed) {
            binding.wzWebView.evaluateJavascript(JS_ON_BACKPRESSED)
        } else {
            super.onBackPressed()
        }

    }
}
