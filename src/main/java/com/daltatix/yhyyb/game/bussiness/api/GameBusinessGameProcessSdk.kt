/*
 * Sets up the game process once. It stores the application and gives this process's WebView its
 * own data directory, named after the process. It then records the host config, starts Koin with
 * gameProcessModule, initializes the Blankj utilities and MMKV, and finally initializes the kernel
 * through X5CoreLoader with the non-main-process flag. The host checks return false until init has
 * supplied a config. application is lateinit, so getApplication and setProcessFlag throw if they
 * run before init.
 */
package com.daltatix.yhyyb.game.bussiness.api

import android.app.Application
import com.app.HostConfig
import com.app.X5CoreLoader
import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.gameProcessModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

object GameBusinessGameProcessSdk {

    private var initialized = false

    /**
     * 游戏进程使用的应用上下文
     */
    lateinit var application: Application

    @JvmName("getApp")
    fun getApplication(): Application = application

    /**
     * 宿主配置（由宿主注入）
     */
    private var hostConfig: HostConfig? = null

    private val processManager = X5CoreLoader()

    /**
     * 统一初始化入口（在游戏进程的启动时调用）
     *
     * @param app 应用上下文
     * @param hostConfig 宿主配置
     */
    fun init(app: Application, hostConfig: HostConfig) {
        // initialized is set only after every step has succeeded, so a later call returns at once
        // without changing anything.
        if(initialized){
            return
        }
        application = app

        // 设置WebView数据目录
        val processName = QbSdk.getCurrentProcessName(app)
        // The suffix comes from the current process name, which keeps this process's WebView data
        // apart from the data of the app's other processes.
        WebView.setDataDirectorySuffix(processName)

        // 配置宿主
        this.hostConfig = hostConfig

        // 启动 Koin 依赖注入
        startKoin {
            androidLogger()
            androidContext(app)
            modules(gameProcessModule)
        }

        // 初始化 Blankj AndroidUtilCode 工具库
        Utils.init(app)

        // 初始化MMKV
        MMKV.initialize(app)

        // 初始化内核
        setProcessFlag(false)
        initialized = true
    }

    /**
     * 初始化内核
     */
    fun setProcessFlag(isMainProcess: Boolean) {
        // This reads application, so it only works once init has assigned it; init passes false
        // here because this is the game process.
        processManager.initWithFlag(application, isMainProcess)
    }

    /**
     * 检查宿主是否启用
     */
    fun isHostEnabled(): Boolean = hostConfig?.isHostEnabled() ?: false

    /**
     * 检查宿主是否可用
     */
    fun isHostAvailable(): Boolean = hostConfig?.isHostAvailable() ?: false

}
