/*
 * Prepares a game's offline package and web cache before the game loads, and reports the result to
 * a DownloadListener. requestGameSuccess builds a per-game directory and compares the normalized
 * template URL with the stored database record. From that it decides whether a fresh package
 * download is needed, then hands the listener a composite request handler built from the enabled
 * local-asset and file-cache handlers. downloadOfflinePackage fetches the zip, unzips it off the
 * main thread, tracks timing and outcome events, deletes the archive and calls onFinished. All
 * work runs in one main-thread scope, so cancel() stops both the active download and any pending
 * coroutine.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.app.AppLogger
import com.app.CompositeWebRequestHandler
import com.app.DownloadClient
import com.app.DownloadTask
import com.app.EventTracker2
import com.app.FileCacheHandler
import com.app.GameOfflinePackageEntity
import com.app.LocalAssetHandler
import com.app.StringDecoder
import com.app.Timing
import com.app.UrlFilter
import com.app.WebRequestHandler
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ZipUtils
import com.daltatix.yhyyb.game.bussiness.db.GameBusinessDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.net.MalformedURLException
import java.net.URL

class GameProxyController {

    companion object {
        @JvmField
        val INDEX_FILE_NAME = StringDecoder.decode("")

        @JvmField
        val OLD_PREFIX = StringDecoder.decode("")
        @JvmField
        val NEW_PREFIX = StringDecoder.decode("")

        /**
         * Cap handed to FileCacheHandler: 500 × 1024 × 1024 = 524,288,000 bytes.
         */
        const val CACHE_SIZE = 500L * 1024 * 1024

        @JvmField
        val OFFLINE_PACKAGE_NAME: String = StringDecoder.decode("")

        @JvmField
        val OFFLINE_ZIP_NAME: String = StringDecoder.decode("")

        /**
         * Entries loaded into the UrlFilter that FileCacheHandler receives, so they decide which
         * URLs the cache considers.
         */
        private val ALLOWED_ENTRIES: Set<String> = setOf(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
        )
        /**
         * Builds a new filter on each call, so every FileCacheHandler gets its own instance filled
         * from the same set.
         */
        private fun createUrlFilter(): UrlFilter {
            val filter = UrlFilter()
            filter.addEntries(ALLOWED_ENTRIES)
            return filter
        }
    }

    /**
     * Main-dispatcher scope, so listener callbacks launched through it run on the main thread;
     * cancel() ends it for good, and later launches in it never run their bodies.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Holds the handle only while a download is active; onCompleted, onPaused and onError reset it
     * to null, so cancel() only touches a live task.
     */
    private var downloadTask: DownloadTask? = null

    interface DownloadListener {
        /**
         * 下载完成
         */
        fun onFinished()

        /**
         * 是否需要下载离线包
         */
        fun onNeedDownload(needDownload: Boolean)


        /**
         * Called with the composite handler only when at least one handler was built, so this file
         * never passes null.
         */
        fun onCreateWebRequestCall(call: WebRequestHandler?)

        /**
         * 下载离线包进度: [0-100]
         */
        fun onDownloadOfflinePackageProgress(progress: Float)
    }

    /**
     * Downloads the zip to offlineZipPath and unpacks it into offlineUnZipPath; the listener ends
     * up receiving onFinished on completion or error, but not on pause.
     */
    private fun downloadOfflinePackage(
        gameRequest: Timing,
        offlineZipPath: String,
        offlineUnZipPath: String,
        listener: DownloadListener
    ) {
        // The URL is normalized first (query and fragment dropped), then the prefix swap is
        // applied; a null template yields an empty string.
        val downloadUrl = normalizeUrl(gameRequest.config?.template ?: "")
            .replace(OLD_PREFIX, NEW_PREFIX)
        // Timed from before the task is created, so the reported download duration includes setup
        // as well as transfer.
        val startTime = System.currentTimeMillis()
        downloadTask = DownloadClient.getInstance()
            .create(downloadUrl)
            .setPath(offlineZipPath)
            .setListener(object : com.app.DownloadListener() {

                override fun onCompleted(task: DownloadTask) {
                    AppLogger.debug(StringDecoder.decode(""))
                    val requestEndTime = System.currentTimeMillis()
                    val downloadEndTime = requestEndTime - startTime
                    AppLogger.info(
                        """
                        ${gameRequest.name}-${gameRequest.label}${StringDecoder.decode("")}${requestEndTime - startTime}""".trimIndent()
                    )
                    // Work moves to the main scope so progress and finish callbacks reach the
                    // listener on the main thread.
                    scope.launch(Dispatchers.Main) {
                        listener.onDownloadOfflinePackageProgress(100f)
                        var unzipEndTime = 0L
                        var unzipError = ""
                        // Unzipping runs on IO; any exception becomes result=false with its
                        // message kept in unzipError, and onFinished is still called afterwards.
                        val result = withContext(Dispatchers.IO) {
                            try {
                                val unzipStartTime: Long = System.currentTimeMillis()
                                ZipUtils.unzipFile(offlineZipPath, offlineUnZipPath)
                                unzipEndTime = System.currentTimeMillis() - unzipStartTime
                                AppLogger.debug(
                                    """
                                    ${gameRequest.name}-${gameRequest.label}${StringDecoder.decode("")}$unzipEndTime""".trimIndent()
                                )
                                true
                            } catch (e: Exception) {
                                e.printStackTrace()
                                unzipError = e.message ?: ""
                                false
                            }
                        }
                        AppLogger.debug(StringDecoder.decode("") + result)
                        val paramsJo = JSONObject()
                        // The unzip duration is only recorded on success; the other fields are
                        // tracked either way.
                        if (result) {
                            paramsJo.put(StringDecoder.decode(""), unzipEndTime)
                        }
                        paramsJo.put(StringDecoder.decode(""), downloadEndTime)
                        paramsJo.put(StringDecoder.decode(""), StringDecoder.decode("") + result)
                        paramsJo.put(StringDecoder.decode(""), unzipError)
                        paramsJo.put(StringDecoder.decode(""), gameRequest.name)
                        paramsJo.put(StringDecoder.decode(""), gameRequest.label)
                        EventTracker2.track(
                            StringDecoder.decode(""),
                            paramsJo
                        )
                        // Deletion is a child coroutine that is not awaited, so onFinished can
                        // fire before the zip file is gone.
                        launch(Dispatchers.IO) {
                            // 删除压缩包
                            FileUtils.delete(offlineZipPath)
                        }
                        // The listener is told the process is finished whether or not unzipping
                        // succeeded.
                        listener.onFinished()
                        downloadTask = null
                    }
                }

                override fun onPending(task: DownloadTask) {}

                override fun onBlockComplete(task: DownloadTask, offset: Int, length: Int) {}

                override fun onRetry(task: DownloadTask, errorCode: Int, soFarBytes: Int) {}

                override fun onProgress(
                    task: DownloadTask,
                    soFarBytes: Int,
                    totalBytes: Int
                ) {

                    scope.launch(Dispatchers.Main) {
                        // Percentage on a 0–100 scale; for example, 25 of 200 bytes gives 100 × 25
                        // / 200 = 12.5.
                        val progress = 100 * soFarBytes.toFloat() / totalBytes.toFloat()
                        AppLogger.debug(StringDecoder.decode("") + progress)
                        listener.onDownloadOfflinePackageProgress(progress)
                    }
                }

                // Only logs and clears the handle; no listener callback is made here.
                override fun onPaused(task: DownloadTask, error: Throwable?, errorCode: Int, soFarBytes: Int) {
                    AppLogger.debug(StringDecoder.decode("") + soFarBytes)
                    downloadTask = null
                }

                override fun onWarn(task: DownloadTask) {}

                // A failed download is tracked and logged, then reported through onFinished like a
                // success, so the listener always leaves its waiting state.
                override fun onError(task: DownloadTask, e: Throwable?) {
                    scope.launch(Dispatchers.Main) {
                        val paramsJo1 = JSONObject()
                        paramsJo1.put(
                            StringDecoder.decode(""),
                            StringDecoder.decode("")
                        )
                        paramsJo1.put(StringDecoder.decode(""), e?.message ?: "")
                        paramsJo1.put(StringDecoder.decode(""), gameRequest.name)
                        paramsJo1.put(
                            StringDecoder.decode(""),
                            gameRequest.label
                        )
                        EventTracker2.track(
                            StringDecoder.decode(""),
                            paramsJo1
                        )
                        AppLogger.debug(
                            """
                            ${gameRequest.name}-${gameRequest.label}${StringDecoder.decode("")}${e?.message ?: ""}""".trimIndent()
                        )
                        listener.onFinished()
                        downloadTask = null

                    }
                }

            })

        // The task is assigned before start() so cancel() can reach it as soon as downloading
        // begins.
        downloadTask!!.start()
    }


    private fun normalizeUrl(urlStr: String): String {
        try {
            // 解析原始URL
            val url = URL(urlStr)
            val protocol = url.protocol  // "http" or "https"
            val host = url.host          // 域名或IP
            val port = url.port.let { if (it == -1) null else it }  // -1表示没有端口号
            val path = url.path ?: StringDecoder.decode("")  // 路径（不含查询参数）

            // 构造新URL（仅保留 协议://域名:端口/路径）
            return if (port != null) {
                // An explicit port is kept; without one, the three-argument constructor leaves the
                // port at its default.
                URL(protocol, host, port, path).toString()
            } else {
                URL(protocol, host, path).toString()
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        return urlStr
    }

    /** Reports how many questions the player solved. */
    fun reportAnswer(solvedCount: Int) {
        // Sends the count as a single field of a tracked event.
        EventTracker2.track(StringDecoder.decode(""), JSONObject().put(StringDecoder.decode(""), solvedCount))
    }

    /**
     * Download first, then scope; after this the controller cannot launch new work.
     */
    fun cancel() {
        downloadTask?.cancel()
        scope.cancel()
    }

    /**
     * Entry point once the game request has succeeded; decides download need, builds request
     * handlers, and either starts the download or finishes right away.
     */
    fun requestGameSuccess(gameRequest: Timing, listener: DownloadListener) {
        scope.launch(Dispatchers.Main) {

            val sb = StringBuilder()
            val isZipEnabled = gameRequest.config?.isEnabled == true
            val isWebCacheEnabled = gameRequest.config?.isVisible == true
            // When neither feature is enabled, the listener gets onNeedDownload(false) and
            // onFinished, and no files or database rows are touched.
            if (!isZipEnabled && !isWebCacheEnabled) {
                listener.onNeedDownload(false)
                listener.onFinished()
                return@launch
            }

            sb.append("""${gameRequest.name}-${gameRequest.label}""")
                .append("\n")
                .append(StringDecoder.decode("") + isZipEnabled + StringDecoder.decode(
                    ""
                ) + isWebCacheEnabled)
                .append("\n")
            // Only set to true while isZipEnabled is true; a cache-only setup never downloads.
            var isNeedDownload = false

            // 游戏相关文件保存路径
            val gameBasePath =
                PathUtils.join(
                    PathUtils.join(
                        PathUtils.getInternalAppFilesPath(),
                        StringDecoder.decode("")
                    ), gameRequest.name
                )
            // The per-game directory is created before the template check, so a null template
            // still leaves it in place.
            FileUtils.createOrExistsDir(gameBasePath)

            // A null template ends the coroutine here with no listener callback.
            val formatIndexUrl = normalizeUrl(gameRequest.config?.template ?: return@launch)
            sb.append(StringDecoder.decode("") + formatIndexUrl).append("\n")

            val indexUrl: String = formatIndexUrl.replace(StringDecoder.decode(""), "")

            // gameThisVersionFolderName: 由 indexUrl 转换而来，用于拼接到解压路径
            val gameThisVersionFolderName: String = indexUrl.replace(StringDecoder.decode(""), "")
                .replace(StringDecoder.decode(""), "")
                .replace(StringDecoder.decode(""), StringDecoder.decode(""))

            val basePath =
                PathUtils.join(gameBasePath, gameThisVersionFolderName)
            FileUtils.createOrExistsDir(basePath)
            // The zip and the unpacked output both sit inside the version folder, so deleting that
            // folder removes both.
            val zipPath = PathUtils.join(basePath, OFFLINE_ZIP_NAME)
            // 解压的文件路径
            val unzipPath = PathUtils.join(basePath, INDEX_FILE_NAME)

            sb.append(StringDecoder.decode("") + gameBasePath + StringDecoder.decode("") + indexUrl + StringDecoder.decode("") + gameThisVersionFolderName)
                .append("\n")
            run<Unit> {
                // The lookup runs on IO and is awaited, so the branch below sees the current
                // record.
                val dbOfflinePackagePo = withContext(Dispatchers.IO) {
                    GameBusinessDatabase.getInstance().getGameOfflinePackageDao().queryByGameAppId(gameRequest.name)
                }
                if (dbOfflinePackagePo != null) {
                    // A changed URL triggers a re-download, clears the old version folder and
                    // stores the new URL and folder name.
                    if (dbOfflinePackagePo.formatIndexUrl != formatIndexUrl) {
                        sb.append(StringDecoder.decode("") + dbOfflinePackagePo.formatIndexUrl + StringDecoder.decode(""))
                        // 地址发生变化，重新下载离线包压缩包
                        isNeedDownload = isZipEnabled
                        val gameLastVersionFolder = PathUtils.join(
                            gameBasePath, dbOfflinePackagePo.indexUrlUnzipDirAlias
                        )
                        // Old files are cleared in an unawaited child coroutine that runs
                        // alongside the database update and download.
                        launch(Dispatchers.IO) {
                            //  删除旧游戏的文件
                            FileUtils.deleteAllInDir(gameLastVersionFolder)
                        }
                        withContext(Dispatchers.IO) {
                            // 更新数据库信息
                            GameBusinessDatabase.getInstance().getGameOfflinePackageDao().updateIndexUrlAndFolder(
                                formatIndexUrl, gameThisVersionFolderName, gameRequest.name
                            )
                        }
                    } else if (!FileUtils.isFileExists(unzipPath)) {
                        sb.append(StringDecoder.decode(""))
                        isNeedDownload = isZipEnabled
                    }
                } else {
                    // First run for this game: a new record is inserted and a download is needed
                    // if zip is enabled.
                    sb.append(StringDecoder.decode(""))
                    // 数据库中无记录，新增记录
                    isNeedDownload = isZipEnabled
                    withContext(Dispatchers.IO) {
                        GameBusinessDatabase.getInstance().getGameOfflinePackageDao().insert(
                            GameOfflinePackageEntity(
                                gameRequest.name, gameRequest.label, formatIndexUrl, gameThisVersionFolderName
                            )
                        )
                    }
                }
            }

            // 创建组合处理器
            val handlers: MutableList<WebRequestHandler> =
                mutableListOf()
            // 离线包
            if (isZipEnabled) {
                // The local-asset handler is added first, ahead of the cache handler, mapping
                // indexUrl to the unpack path.
                handlers.add(
                    LocalAssetHandler(indexUrl, unzipPath)
                )
            }
            // 网站缓存
            if (isWebCacheEnabled) {
                // 缓存路径
                val cachePath =
                    PathUtils.join(basePath, StringDecoder.decode(""))
                // The cache directory lives inside the version folder, so a URL change also leaves
                // the old cache behind in the cleared folder.
                FileUtils.createOrExistsDir(cachePath)
                handlers.add(
                    FileCacheHandler(
                        File(cachePath), CACHE_SIZE, createUrlFilter(
                        )
                    )
                )
            }
            // 创建组合处理器
            if (handlers.isNotEmpty()) {
                val call =
                    CompositeWebRequestHandler(
                        handlers
                    )
                // Delivered before any download starts, so the handler can exist while its unpack
                // path is still empty.
                listener.onCreateWebRequestCall(call)
            }
            // The listener always gets onNeedDownload first; without a download, onFinished
            // follows immediately.
            if (isNeedDownload) {
                listener.onNeedDownload(true)
                downloadOfflinePackage(gameRequest, zipPath, unzipPath, listener)
            } else {
                listener.onNeedDownload(false)
                listener.onFinished()
            }
            // The collected decision log is written once, after the download, if any, has been
            // started.
            AppLogger.info(sb.toString())
        }
    }
}
