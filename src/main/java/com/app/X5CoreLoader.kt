/*
 * Gets the X5 (TBS) web core ready through QbSdk and starts it. Each public entry runs the same
 * three-part test: below Android 14, a reflectively read flag is true, and QbSdk reports no core
 * version. When the test holds, a core must be supplied first, either copied from assets or
 * downloaded. Supplying a core flows into installLocalCore, whose install-finished callback calls
 * initTbs with reInit true; otherwise initTbs runs directly. The initialized flag becomes true
 * only when the SDK reports view init finished, and copy or download, install and init times
 * travel along to a single tracking event.
 */
package com.app

import android.app.Application
import android.os.Build
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.ThreadUtils
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

class X5CoreLoader {

    companion object {
        private val TAG = StringDecoder.decode("")
        /**
         * Version number passed with the local core file to QbSdk.installLocalTbsCore.
         */
        private const val TBS_CORE_VERSION: Int = 46141
        private val DOWNLOAD_URL = StringDecoder.decode("")
    }

    /**
     * Written by the SDK's onViewInitFinished callback and read by isInitialized, so an atomic
     * holds it across threads; only startInit and initWithFlag consult it, the other entries run
     * regardless.
     */
    @Suppress("DEPRECATION")
    private val initialized = AtomicBoolean(false)

    /**
     * 本地无内核时从 assets 复制并安装，否则直接初始化
     */
    fun preloadCore(application: Application) {
        initOrDownload(application)
    }

    /**
     * 本地无内核时下载 x5 内核，可延迟 60 秒后再下载
     */
    fun startInit(application: Application, delay: Boolean) {
        // Returns early only once a view init has finished; an init still in flight does not stop
        // a second call.
        if (isInitialized()) return

        val reflectiveFlag = isReflectiveFlagSet()
        val isGreaterThanOrEqualTO14 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
        val tbsVersion = QbSdk.getTbsVersion(application)
        AppLogger.debug(TAG, StringDecoder.decode("") + reflectiveFlag + StringDecoder.decode("") + tbsVersion + StringDecoder.decode("") + isGreaterThanOrEqualTO14)
        // Only the core-needed case does anything here; when a core exists or the device runs
        // Android 14 or later, this method neither downloads nor initialises.
        if (!isGreaterThanOrEqualTO14 && reflectiveFlag && tbsVersion <= 0) {
            if (delay) {
                AppLogger.debug(TAG, StringDecoder.decode(""))
                // Delayed by 60000 ms, i.e. 60 s; the download then runs with reInit true, which
                // adds the extra request header.
                ThreadUtils.runOnUiThreadDelayed({
                    downloadCore(application, true)
                }, 60000)
            } else {
                downloadCore(application)
            }
        }
    }

    private fun scheduleDownload(application: Application) {
        val reflectiveFlag = isReflectiveFlagSet()
        val isGreaterThanOrEqualTO14 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
        val tbsVersion = QbSdk.getTbsVersion(application)
        AppLogger.debug(TAG, StringDecoder.decode("") + reflectiveFlag + StringDecoder.decode("") + tbsVersion + StringDecoder.decode("") + isGreaterThanOrEqualTO14)
        // Same test as startInit, but without the isInitialized guard and with a direct init in
        // the else branch.
        if (!isGreaterThanOrEqualTO14 && reflectiveFlag && tbsVersion <= 0) {
            downloadCore(application)
        } else {
            // Zero download and install times are what the tracking event records for this path.
            initTbs(application, false, StringDecoder.decode(""), 0, 0)
        }
    }

    /**
     * 本地无内核时下载 x5 内核，否则直接初始化
     */
    fun initIfNeeded(application: Application) {
        scheduleDownload(application)
    }

    private fun initOrDownload(application: Application) {
        val reflectiveFlag = isReflectiveFlagSet()
        val isGreaterThanOrEqualTO14 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
        val tbsVersion = QbSdk.getTbsVersion(application)
        AppLogger.debug(TAG, StringDecoder.decode("") + reflectiveFlag + StringDecoder.decode("") + tbsVersion + StringDecoder.decode("") + isGreaterThanOrEqualTO14)
        // Same decision as scheduleDownload, except that a needed core comes from the app's
        // assets, copied on an IO thread, instead of from the network.
        if (!isGreaterThanOrEqualTO14 && reflectiveFlag && tbsVersion <= 0) {
            // 复制本地
            ThreadUtils.executeByIo(object : ThreadUtils.Task<Pair<String, Long>>() {
                override fun doInBackground(): Pair<String, Long> {
                    val startFileCpTim = System.currentTimeMillis()
                    val fileName = StringDecoder.decode("")
                    val tempDirPath = PathUtils.join(PathUtils.getExternalAppFilesPath(), StringDecoder.decode(""))
                    val tempFilePath = PathUtils.join(tempDirPath, fileName)
                    FileUtils.createOrExistsDir(tempDirPath)
                    // Any earlier copy is deleted first so the asset is written to a fresh file.
                    if (FileUtils.isFileExists(tempFilePath)) {
                        AppLogger.info(StringDecoder.decode(""), StringDecoder.decode(""))
                        FileUtils.delete(tempFilePath)
                    }
                    ResourceUtils.copyFileFromAssets(StringDecoder.decode(""), tempFilePath)
                    val endFileCpTim = System.currentTimeMillis()
                    val totalFileCpTim = endFileCpTim - startFileCpTim
                    AppLogger.info(StringDecoder.decode(""), StringDecoder.decode("") + totalFileCpTim)
                    // Path and copy time in ms go to onSuccess, where the copy time fills the
                    // downloadTime slot of installLocalCore.
                    return Pair(tempFilePath, totalFileCpTim)
                }
                override fun onSuccess(result: Pair<String, Long>) {
                    result.run {
                        installLocalCore(application, first, StringDecoder.decode(""), second)
                    }
                }
                // A failed copy is only logged: no install or init follows, so initialized stays
                // false.
                override fun onFail(throwable: Throwable?) {
                    throwable?.printStackTrace()
                    val message = throwable?.message ?: ""
                    AppLogger.error(StringDecoder.decode(""), StringDecoder.decode("") + message)
                }
                override fun onCancel() {}
            })
        } else {
            // 初始化腾讯x5内核
            initTbs(application, false, StringDecoder.decode(""), 0, 0)
        }
    }

    /**
     * Downloads the core to the same external path the asset copy uses and installs it on
     * completion; reInit only adds a header and is recorded in the start event, it does not change
     * the install.
     */
    private fun downloadCore(app: Application, reInit: Boolean = false) {
        var startDownloadTim = 0L
        val fileName = StringDecoder.decode("")
        val tempDirPath = PathUtils.join(PathUtils.getExternalAppFilesPath(), StringDecoder.decode(""))
        val tempFilePath = PathUtils.join(tempDirPath, fileName)
        FileUtils.createOrExistsDir(tempDirPath)
        var task = DownloadClient.getInstance().create(DOWNLOAD_URL).setPath(tempFilePath).prepare()
        task = task.setListener(object : DownloadListener() {
            // A download error is logged only; nothing here installs or initialises afterwards.
            override fun onError(task: DownloadTask?, error: Throwable?) {
                AppLogger.debug(StringDecoder.decode(""), StringDecoder.decode("") + error?.printStackTrace())
            }
            override fun onProgress(task: DownloadTask?, totalBytes: Int, currentBytes: Int) {}
            override fun onBlockComplete(task: DownloadTask?, blockIndex: Int, followedCount: Int) {
                AppLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""))
            }
            override fun onRetry(task: DownloadTask?, current: Int, total: Int) {
                // Percentage from the retry counters, e.g. current 1 of total 4 gives 25.
                val progress = (current * 100.0f / total).toInt()
                AppLogger.debug(StringDecoder.decode(""), StringDecoder.decode("") + progress)
            }
            override fun onPending(task: DownloadTask?) {
                AppLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""))
            }
            override fun onCompleted(task: DownloadTask?) {
                val endDownloadTim = System.currentTimeMillis()
                // Measured from the timestamp taken right after task.start().
                val totalDownloadTim = endDownloadTim - startDownloadTim
                AppLogger.info(StringDecoder.decode(""), StringDecoder.decode("") + totalDownloadTim)
                installLocalCore(app, tempFilePath, StringDecoder.decode(""), totalDownloadTim)
            }
        })
        if (reInit) {
            task.addHeader(StringDecoder.decode(""), StringDecoder.decode(""))
        }
        task.start()
        // Assigned after the listener is built; the listener captures the variable, so onCompleted
        // reads this value rather than the initial 0.
        startDownloadTim = System.currentTimeMillis()
        val jsonObj = JSONObject()
        jsonObj.put(StringDecoder.decode(""), reInit)
        jsonObj.put(StringDecoder.decode(""), DOWNLOAD_URL)
        EventTracker2.track(StringDecoder.decode(""), jsonObj)
    }

    /**
     * 无下载
     */
    fun initWithoutDownload(application: Application) {
        val reflectiveFlag = isReflectiveFlagSet()
        val isGreaterThanOrEqualTO14 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE // android 14
        val tbsVersion = QbSdk.getTbsVersion(application)
        AppLogger.debug(TAG, StringDecoder.decode("") + reflectiveFlag + StringDecoder.decode("") + tbsVersion + StringDecoder.decode("") + isGreaterThanOrEqualTO14)
        // Exact negation of the core-needed test: it initialises only when no core must be
        // supplied and otherwise does nothing, with no download or copy.
        if (isGreaterThanOrEqualTO14 || !reflectiveFlag || tbsVersion > 0) {
            // 初始化腾讯x5内核
            initTbs(application, false, StringDecoder.decode(""), 0, 0)
        }
    }

    /**
     * 初始化腾讯x5内核
     */
    fun initWithFlag(application: Application, reInit: Boolean) {
        if (isInitialized()) return

        val reflectiveFlag = isReflectiveFlagSet()
        val isGreaterThanOrEqualTO14 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE // android 14
        val tbsVersion = QbSdk.getTbsVersion(application)
        AnalyticsLogger.log(TAG, StringDecoder.decode("") + reflectiveFlag + StringDecoder.decode("") + tbsVersion + StringDecoder.decode("") + isGreaterThanOrEqualTO14)
        // Same test as initWithoutDownload, but the caller's reInit is passed through so initTbs
        // can apply its reflective switch.
        if (isGreaterThanOrEqualTO14 || !reflectiveFlag || tbsVersion > 0) {
            // 初始化腾讯x5内核
            initTbs(application, reInit, StringDecoder.decode(""), 0, 0)
        }
    }

    /**
     * 加载腾讯x5内核
     */
    private fun initTbs(
        application: Application,
        reInit: Boolean,
        downloadType: String,
        downloadTime: Long,
        installTime: Long
    ) {
        val startInitTbsTim = System.currentTimeMillis()
        // Clears any install listener registered by installLocalCore, so a later install event
        // cannot start initTbs again.
        QbSdk.setTbsListener(null)
        val map = HashMap<String, Any>(2)
        map[StringDecoder.decode("")] = true
        map[StringDecoder.decode("")] = true
        QbSdk.initTbsSettings(map)
        if (reInit) {
            AppLogger.info(TAG, StringDecoder.decode("") + QbSdk.isEnableX5WithoutRestart())
            // With reInit, a QbSdk field is set to true by reflection; isEnableX5WithoutRestart is
            // logged before and after to show the change.
            ReflectUtils.reflect(QbSdk::class.java).field(StringDecoder.decode(""), true)
            AppLogger.info(TAG, StringDecoder.decode("") + QbSdk.isEnableX5WithoutRestart())
        }
        QbSdk.preInit(application, true,
            object : QbSdk.PreInitCallback {
                override fun onCoreInitFinished() {
                    AppLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""))
                }
                override fun onViewInitFinished(isX5: Boolean) {
                    val endInitTbsTim = System.currentTimeMillis()
                    val initTbsTime = endInitTbsTim - startInitTbsTim // 初始化时间
                    // The only place initialized becomes true, whether or not isX5 is true.
                    initialized.set(true)
                    AppLogger.info(StringDecoder.decode(""), StringDecoder.decode("") + isX5 + StringDecoder.decode("") + initTbsTime)
                    val jsonObject = JSONObject()
                    // The caller's downloadType string is the key under which the download or copy
                    // time is stored.
                    jsonObject.put(downloadType, downloadTime) // 下载时间
                    jsonObject.put(StringDecoder.decode(""), installTime) // 安装时间
                    jsonObject.put(StringDecoder.decode(""), initTbsTime) // 初始化时间
                    jsonObject.put(StringDecoder.decode(""), AppInfo.getProcessName(application))
                    jsonObject.put(StringDecoder.decode(""), isX5)
                    EventTracker2.track(StringDecoder.decode(""), jsonObject)
                    val statusListener = GameBusinessSdk.getStatusListeners()
                    // Every registered status listener hears whether X5 loaded and whether this
                    // was a reinit.
                    statusListener.forEach { it.onInitFinished(isX5, reInit) }
                }
            })
        AppLogger.info(TAG, StringDecoder.decode("") + QbSdk.canLoadX5(application)
            + StringDecoder.decode("") + QbSdk.getTbsVersion(application)
        )
    }

    /**
     * 安装腾讯x5内核
     */
    private fun installLocalCore(
        application: Application,
        localPath: String,
        downloadType: String,
        downloadTime: Long
    ) {
        AppLogger.debug(TAG, StringDecoder.decode("") + localPath)
        val startInstallTim = System.currentTimeMillis()
        // Resets the SDK before the local install, then waits for onInstallFinish to continue.
        QbSdk.reset(application)
        QbSdk.installLocalTbsCore(application, TBS_CORE_VERSION, localPath)
        QbSdk.setTbsListener(object : TbsListener {
            override fun onDownloadFinish(tbsCoreProgress: Int) {}
            override fun onDownloadProgress(tbsCoreProgress: Int) {}
            // Install time runs from just before the reset to this callback; initTbs then runs
            // with reInit true and the earlier download or copy data.
            override fun onInstallFinish(tbsCoreProgress: Int) {
                val endInstallTim = System.currentTimeMillis()
                val totalInstallTim = endInstallTim - startInstallTim
                AppLogger.info(StringDecoder.decode(""), StringDecoder.decode("") + tbsCoreProgress + StringDecoder.decode("") + totalInstallTim)
                initTbs(application, true, downloadType, downloadTime, totalInstallTim)
            }
        })
    }

    /**
     * 通过反射调用读取一个布尔标志，失败时返回 false
     */
    private fun isReflectiveFlagSet(): Boolean {
        try {
            // Devices below API 21 always count as flag unset.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false
            }
            val targetClassName = StringDecoder.decode("")
            val targetClass = Class.forName(targetClassName) ?: return false
            val instanceMethod = targetClass.getDeclaredMethod(StringDecoder.decode(""))
                ?: return false
            // The first named method is invoked statically with no arguments to obtain the
            // instance the flag method is then called on.
            val instance = instanceMethod.invoke(null)
                ?: return false
            val flagMethod = targetClass.getDeclaredMethod(StringDecoder.decode(""))
                ?: return false
            val flagResult = flagMethod.invoke(
                instance)
            // Only a Boolean result counts; anything else, or any thrown error, gives false.
            if (flagResult is Boolean) {
                return flagResult
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * True only after a view init has finished, as reported by the SDK callback.
     */
    fun isInitialized(): Boolean {
        return this.initialized.get()
    }
}
