/*
 * Acts as the main-process entry point between the host app and the game container. init always
 * stores the application, but it stops early outside the main process, so hostDelegate stays null
 * there and every host getter falls back to its default. Separate flags make sure MMKV setup, core
 * setup and ad-manager start each run at most once per process. Two listener lists are filled by
 * the add and remove methods and fanned out by the notify methods, which are all meant for the
 * main thread. The container calls forward to the GameContainerController singleton.
 */
package com.daltatix.yhyyb.game.bussiness.api

import android.app.Application
import android.content.Intent
import android.os.RemoteException
import androidx.annotation.MainThread
import com.app.AdProvider
import com.app.AppContext
import com.app.AppLogger
import com.app.GameEventListener
import com.app.GamePrefs
import com.app.HostDelegate
import com.app.InitListener
import com.app.ModuleInitializer
import com.app.MmkvLog
import com.app.StringDecoder
import com.app.X5CoreLoader
import com.blankj.utilcode.util.ActivityUtils
import com.tencent.mmkv.MMKV
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.activity.reset.GameResetActivity
import com.daltatix.yhyyb.game.bussiness.container.gameContainerModule
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessService
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBridgeService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

object GameBusinessSdk {

    private var mmkvInitialized = false
    private var coreInitialized = false
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * 应用上下文
     */
    lateinit var application: Application

    @JvmName("getApp")
    fun getApplication(): Application = application

    /**
     * 宿主代理（由宿主注入）
     */
    private var hostDelegate: HostDelegate? = null

    /** 游戏 SDK 完成状态的监听**/
    private val statusListeners = mutableListOf<InitListener>()
    private val eventListeners = mutableListOf<GameEventListener>()

    private var sdkInitialized = false
    var channel: String = StringDecoder.decode("")

    /**
     * Shared by startAdManager and preloadAndStart, so startInit runs at most once across both of
     * them.
     */
    private var launched = false
    /**
     * Becomes true only once preloadAd returns non-null.
     */
    private var adPreloaded = false

    private val adManager = X5CoreLoader()

    // 初始化 MMKV
    private fun initMmkv() {
        if (!mmkvInitialized) {
            // MMKV.initialize returns the MMKV root directory, which is logged together with a
            // prefix.
            val path = MMKV.initialize(application)
            MmkvLog.info(StringDecoder.decode("") + path)
            mmkvInitialized = true
        }
    }

    /**
     * 初始化一次性配置
     */
    fun init(application: Application, hostDelegate: HostDelegate) {
        // application is assigned before the main-process check, so getApplication works in every
        // process. sdkInitialized stays false outside the main process, so each repeated call
        // reassigns application there and returns again.
        if(sdkInitialized) return
        GameBusinessSdk.application = application
        if(!AppContext.isMainProcess(application)) return
        GameBusinessSdk.hostDelegate = hostDelegate
        initMmkv()
        initCore()
        sdkInitialized = true
    }

    /** SDK预初始化 **/
    fun preInit(application: Application){
        // There is no guard here, so preInit must run only once per process, because each call
        // starts Koin again.
        startKoin {
            androidLogger()
            androidContext(application)
            modules(gameContainerModule())
        }
        ModuleInitializer.init(application)
    }

    fun getHostId(): String {
        // Without a delegate, or when it returns null, the getters fall back to an empty string, 0
        // or AppContext.defaultAppKey().
        return hostDelegate?.hostId()?: ""
    }

    fun getHostCode():Int {
        return hostDelegate?.hostCode()?: 0
    }

    fun getHostName(): String {
        return hostDelegate?.hostName()?: ""
    }

    // 宿主状态更新方法
    fun updateHostState(state: String, isLoggedIn: Boolean) {
        hostDelegate?.setState(state)
        hostDelegate?.setFlag(isLoggedIn)
    }

    fun getAppKey(): String {
        return hostDelegate?.appKey() ?: AppContext.defaultAppKey()
    }

    fun getSdkVersion(): Int {
        // The stored value is consumed: it is read first and then reset through GamePrefs, so
        // later calls see the reset value rather than this one.
        val data = GamePrefs.readDefaultInt()
        GamePrefs.resetDefaultIntTwo()
        return data
    }

    /** 内核初始化 **/
    fun initCore(){
        if(coreInitialized) return
        // Initializes the core without downloading; downloading is left to startInit in
        // startAdManager or preloadAndStart.
        adManager.initWithoutDownload(application)
        coreInitialized = true
    }

    /** 启动多进程服务 **/
    fun startBridgeServices(){
        // Both services are started with plain startService calls from the application context, so
        // Android 8 and later require the app to be in the foreground here.
        val bridgeServiceIntent = Intent(application, GameBridgeService::class.java)
        application.startService(bridgeServiceIntent)
        val processServiceIntent = Intent(application, GameProcessService::class.java)
        application.startService(processServiceIntent)
    }

    fun startAdManager(preInitSub: Boolean){
        if(!launched){
            // 设置初始化启动状态
            launched = true
            adManager.startInit(application, preInitSub)
        }
    }

    // 预拉取广告并启动初始化
    fun preloadAndStart(preInitSub: Boolean){
        //预拉取小游戏的广告
        if(adPreloaded){
            AppLogger.e(StringDecoder.decode(""))
        }else{
            // When there is no provider, or preloadAd returns null, adPreloaded stays false and
            // the next call tries again.
            getAdProvider()?.preloadAd()?.let {
                adPreloaded = true
                AppLogger.e(StringDecoder.decode(""))
            }
        }
        //预初始化游戏SDK初始化
        if(!launched){
            // 设置初始化启动状态
            launched = true
            adManager.startInit(application, preInitSub)
        }
    }

    // 通用触发接口
    fun notifyContainer(action: String, data: String) {
        // The three container calls pass action and data unchanged to the singleton's startGame,
        // openGameDirect and postGameEvent.
        GameContainerController.getInstance().startGame(action, data)
    }

    // 通用请求容器的接口
    fun requestContainer(action: String, data: String){
        GameContainerController.getInstance().openGameDirect(action, data)
    }

    fun sendToContainer(action: String, data: String) {
        GameContainerController.getInstance().postGameEvent(action, data)
    }

    // 打开重置页面
    fun openResetPage(){
        // Nothing happens when no activity is on top.
        val activity = ActivityUtils.getTopActivity() ?: return
        GameResetActivity.start(activity)
    }

    fun reportEvent(adId: String, reportCode: String, eventType: String){

    }

    /** 监听游戏SDK初始化状态 **/
    @MainThread
    fun addStatusListener(listener: InitListener){
        // Duplicates are not checked, and remove drops only the first matching entry.
        statusListeners.add(listener)
    }

    @MainThread
    fun removeStatusListener(listener: InitListener){
        statusListeners.remove(listener)
    }

    /** 监听游戏 SDK 的消息**/
    @MainThread
    fun addEventListener(probe: GameEventListener){
        // A listener added twice receives every notification twice.
        eventListeners.add(probe)
    }

    @MainThread
    fun removeEventListener(probe: GameEventListener){
        eventListeners.remove(probe)
    }

    fun setAdListener(listener: AdProvider){
        hostDelegate?.setAdProvider(listener)
    }

    @JvmName("findAdProvider")
    fun getAdProvider(): AdProvider? {
        return hostDelegate?.adProvider()
    }

    /**
     * This property is a Kotlin-side alias for getAdProvider, which Java sees as findAdProvider.
     */
    val adProvider: AdProvider? get() = getAdProvider()

    /**
     * 检查宿主是否就绪
     */
    fun isHostReady(): Boolean = hostDelegate?.isReady() ?: false

    /**
     * 检查宿主是否活跃
     */
    @JvmName("hostActive")
    fun isHostActive(): Boolean = hostDelegate?.isActive() ?: false

    val isHostActive: Boolean get() = isHostActive()

    /**
     * 检查宿主是否暂停
     */
    fun isHostSuspended(): Boolean = hostDelegate?.isSuspended() ?: false

    /**
     * 检查宿主是否允许测试
     */
    fun isHostDebug(): Boolean = hostDelegate?.isDebug() ?: false

    // 检查游戏是否运行中
    @Throws(RemoteException::class)
    fun isContainerActive(): Boolean {
        // Java callers must handle the declared RemoteException.
        return GameContainerController.getInstance().isGameRunning()
    }

    fun isX5Ready(): Boolean = adManager.isInitialized()

    fun getStatusListeners(): List<InitListener> {
        // Returns the live backing list rather than a copy, so it reflects later add and remove
        // calls.
        return statusListeners
    }

    @MainThread
    fun isAdsReady(): Boolean {
        // Returns the same flag as isX5Ready.
        return adManager.isInitialized()
    }

    @MainThread
    fun notifyFlag(flag: Boolean, tag: String){
        // Notifies listeners in registration order. A listener that adds or removes a listener
        // during its callback causes a ConcurrentModificationException.
        eventListeners.forEach { it.onFlag(flag, tag) }
    }

    @MainThread
    fun notifyReady(){
        eventListeners.forEach { it.onReady() }
    }

    @MainThread
    fun notifyProgress(progress: Double, tag: String){
        eventListeners.forEach { it.onProgress(progress, tag) }
    }

    @MainThread
    fun notifyResult(flag: Boolean, tag: String){
        eventListeners.forEach { it.onResult(flag, tag) }
    }

    @MainThread
    fun notifyStateChanged(
        isInited: Boolean,
        isConfigLoaded: Boolean,
        isGameDownloaded: Boolean,
        isInitializing: Boolean,
        tag: String
    ){
        eventListeners.forEach {
            it.onStateChanged(
                isInited, isConfigLoaded, isGameDownloaded, isInitializing, tag
            )
        }
    }

    @MainThread
    fun notifyMessage(state: String){
        eventListeners.forEach {
            it.onMessage(state)
        }
    }
}
