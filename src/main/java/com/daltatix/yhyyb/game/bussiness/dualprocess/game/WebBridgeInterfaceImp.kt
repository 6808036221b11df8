/*
 * Bridges calls from a game page's JavaScript to native code: some are served in this process
 * (clipboard, toasts, vibration, unit conversion, a key/value store named by spName), and the rest
 * are forwarded over Binder to the main process under the current gameId. connectService must run
 * first; it records gameId and binds, and onServiceConnected then stores the proxy, links a death
 * recipient and attaches an already registered game. Synchronous calls return the reply, or a
 * fallback when no proxy is held. Asynchronous ones pass a RemoteCallback whose onResult completes
 * the JS handler. release unbinds and cancels the scope used for delayed screen capture.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.os.VibrationEffect
import android.os.Vibrator
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.app.AnalyticsLogger
import com.app.GamePrefs
import com.app.GameMode
import com.app.IRemoteGameService
import com.app.JsCallback
import com.app.MmkvHolder
import com.app.RemoteCallback
import com.app.ScreenCapture
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeCallback
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeInterface
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBridgeService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

/**
 * JS bridge for the game process.
 *
 * Calls that need the main process are forwarded to [GameBridgeService]
 * through the bound [IRemoteGameService]; local calls (clipboard, toast,
 * vibration, key/value storage) are handled in this process.
 */
class WebBridgeInterfaceImp(
    private val context: Context,
    val callback: IBridgeCallback
) : IBridgeInterface, ServiceConnection {

    /**
     * Tag passed as the first argument of the entry log line that each JS-facing method writes
     * before doing anything else.
     */
    private val TAG = StringDecoder.decode("")

    /**
     * Identifies this game in every call to the remote service and in related log lines. Other
     * classes can read it, but only connectService writes it, so it keeps its default until
     * connectService runs.
     */
    var gameId: String = ""
        private set

    /**
     * Its type and modeValue are appended to the finishGameLaunch payload; the default applies
     * unless code outside this class assigns another mode.
     */
    var gameMode: GameMode = GameMode.Default
    /**
     * Combined with the stored check count to compute the isFirstTime flag in try2ScreenCheck.
     */
    var screenCheckRequired: Boolean = false
    /**
     * Master switch for try2ScreenCheck: while false, result strings are not even parsed.
     */
    var screenCheckEnabled: Boolean = false

    /**
     * Binder proxy into the main process. It is null before the first onServiceConnected and again
     * after onServiceDisconnected. Every use goes through ?., so calls made while it is null are
     * dropped without an error.
     */
    private var remoteService: IRemoteGameService? = null

    /**
     * Name of the store opened by getSpData, saveSpData, removeSpData and clearSpData. It is read
     * on each call, so a later setSpInfo sends subsequent calls to a different store.
     */
    private var spName = ""
    /**
     * Stored together with spName by setSpInfo.
     */
    private var spKey = ""

    /**
     * Main-thread scope for the delayed screen capture, so the window is touched on the UI thread.
     * release cancels it, which also drops a capture still waiting out its delay.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Registered on the service binder in onServiceConnected. It only logs the death with gameId
     * and unregisters itself; remoteService and serviceConnected are reset by
     * onServiceDisconnected.
     */
    private val deathRecipient = object : IBinder.DeathRecipient {
        // Runs on a binder thread when the service's process dies, separately from the
        // ServiceConnection callbacks.
        override fun binderDied() {
            AnalyticsLogger.logWarn(StringDecoder.decode("") + gameId)
            // Unlinks through the proxy that is still stored. If remoteService has already been
            // cleared, the ?. chain skips the call.
            remoteService?.asBinder()?.unlinkToDeath(this, 0)
        }
    }

    // ==================== ServiceConnection ====================

    private var serviceConnected = false

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // Ignores a second delivery while a connection is recorded, so the death link and the
        // attach step are not repeated. onServiceDisconnected resets the flag, so a real
        // reconnection goes through.
        if (serviceConnected) {
            AnalyticsLogger.logInfo(StringDecoder.decode(""))
            return
        }
        AnalyticsLogger.logInfo(StringDecoder.decode(""))
        // asInterface wraps the raw binder in a typed proxy, or returns the local object when the
        // service runs in this same process.
        remoteService = IRemoteGameService.Stub.asInterface(service)
        serviceConnected = true
        // Linked after the proxy is stored, because the recipient unlinks itself through
        // remoteService.
        service?.linkToDeath(deathRecipient, 0)
        // Must follow the assignment above, because bindGameToService reads remoteService.
        bindGameToService()
    }

    /**
     * The framework calls this when the service's process dies while the binding stays in place. A
     * restarted service therefore triggers onServiceConnected again, which the reset flag lets
     * through.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        AnalyticsLogger.logInfo(StringDecoder.decode(""))
        // Without the proxy, every later forwarding call does nothing until a new connection
        // arrives.
        remoteService = null
        serviceConnected = false
    }

    /**
     * Asks the main process whether gameId is already registered there and attaches to it if so;
     * otherwise it only writes a log line.
     */
    private fun bindGameToService() {
        AnalyticsLogger.logStep(StringDecoder.decode(""), StringDecoder.decode("") + gameId + StringDecoder.decode(""))
        // Used only for logging; a null context turns into the text null through Kotlin's nullable
        // toString.
        val contextInstance = callback.getContextInstance().toString()
        // Comparing with true sends both a missing proxy and a false reply to the else branch.
        if (remoteService?.isGameBound(gameId) == true) {
            AnalyticsLogger.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + gameId + StringDecoder.decode("") + contextInstance)
            // attachGame runs only on this branch; a game the main process does not report as
            // bound stays unattached.
            remoteService?.attachGame(gameId)
        } else {
            AnalyticsLogger.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + gameId + StringDecoder.decode(""))
        }
    }

    // ==================== Lifecycle ====================

    fun connectService(gameId: String) {
        // gameId is stored before binding because the connection callback and every remote call
        // read it. Binding happens only when no proxy is held and an activity is available;
        // BIND_AUTO_CREATE starts the service if needed. The proxy arrives later in
        // onServiceConnected, so remote calls made right after this returns are still dropped.
        this.gameId = gameId
        if (remoteService == null) {
            AnalyticsLogger.logStep(StringDecoder.decode(""), StringDecoder.decode(""))
            callback.getActivityInstance()?.let { activity ->
                activity.bindService(Intent(activity, GameBridgeService::class.java), this, Context.BIND_AUTO_CREATE)
            }
        }
    }

    /**
     * Unbinds only while a proxy is held. unbindService throws IllegalArgumentException for a
     * connection that is not registered, and the catch below absorbs it.
     */
    fun release() {
        try {
            if (remoteService != null) {
                callback.getContextInstance()?.unbindService(this)
            }
            // Once the scope is cancelled, coroutines from try2ScreenCheck no longer run, so no
            // capture fires after release.
            scope.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tells the main process to detach this game. The binding and the proxy stay in place; the
     * call does nothing while unconnected.
     */
    fun detachFromService() {
        remoteService?.detachGame(gameId)
    }

    /**
     * Asks the main process to sync state for gameId; does nothing while no proxy is held.
     */
    fun syncWithService() {
        remoteService?.syncGame(gameId)
    }

    /**
     * Must run before the page uses the SpData methods, because each of them opens the store named
     * here at call time.
     */
    fun setSpInfo(spName: String, spKey: String) {
        this.spName = spName
        this.spKey = spKey
    }

    // ==================== Internal helpers ====================

    internal fun sendRequestSync(method: String, params: String): String? {
        // Blocks the calling thread until the main process replies, because invokeSync returns a
        // value across Binder. Returns null when no proxy is held, and the value-returning callers
        // turn that into their own fallback.
        AnalyticsLogger.logInfo(StringDecoder.decode("") + method + StringDecoder.decode("") + params)
        return remoteService?.invokeSync(gameId, method, params)
    }

    /**
     * The reply comes back later through callback on one of this process's binder threads.
     */
    private fun sendRequestAsync(method: String, params: String, callback: RemoteCallback) {
        AnalyticsLogger.logInfo(StringDecoder.decode("") + method + StringDecoder.decode("") + params)
        // With no proxy the call is skipped and callback is never invoked, so the JS side keeps
        // waiting.
        remoteService?.call(gameId, method, params, callback)
    }

    /** Captures the screen after a short delay when the result JSON carries code 6. */
    internal fun try2ScreenCheck(resultJson: String) {
        // Returning early keeps the disabled case free of JSON parsing and coroutine work.
        if (!screenCheckEnabled) return
        // A result that is not a JSON object makes the constructor throw; the empty catch swallows
        // the exception, so the calling ad callback carries on.
        try {
            val json = JSONObject(resultJson)
            // optInt defaults to -1 for a missing field and also accepts numeric strings. A value
            // of 6 or "6" matches, while 5 or a missing field does not.
            if (json.optInt(StringDecoder.decode(""), -1) == 6) {
                // Launching returns at once to the binder thread that delivered the result; the
                // wait and the capture run on the main thread.
                scope.launch {
                    // Waits 2000 ms before capturing; cancelling the scope during this wait ends
                    // the coroutine.
                    delay(2000L)
                    // The activity may be gone by the time the delay ends; without a window, the
                    // capture is skipped.
                    val windowImpl = callback.getActivityInstance()?.window ?: return@launch
                    val checkCount = GamePrefs.getGameProcessScreenCheckCount()
                    // Example: with screenCheckRequired true, a stored count of 4 gives true and a
                    // count of 5 gives false; with screenCheckRequired false, the flag is always
                    // false.
                    val isFirstTime = screenCheckRequired && checkCount < 5
                    // The callback receives this bridge and the parsed result object.
                    ScreenCapture.captureScreen(windowImpl, 1f, isFirstTime, ScreenCheckCallback(this@WebBridgeInterfaceImp, json))
                }
            }
        } catch (e: Exception) { }
    }

    // ==================== Synchronous and local @JavascriptInterface methods ====================

    @JavascriptInterface
    override fun backupUserData(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        // The reply is discarded, yet the call still waits for it because sendRequestSync blocks.
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    /**
     * Clears every entry in the store named by spName whatever the payload holds; the payload is
     * only logged.
     */
    @JavascriptInterface
    override fun clearSpData(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        MmkvHolder.prefs(GameBusinessGameProcessSdk.getApplication(), spName, StringDecoder.decode("")).clear()
    }

    /**
     * Pass-through: the whole payload is serialized and forwarded under a fixed method name, and
     * the reply is ignored.
     */
    @JavascriptInterface
    override fun configPush(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    /**
     * optString returns an empty string for a missing field, so the clipboard is overwritten even
     * then.
     */
    @JavascriptInterface
    override fun copyToClipboard(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        ClipboardUtils.copyText(jsonObject.optString(StringDecoder.decode("")))
    }

    /**
     * ConvertUtils.dp2px multiplies by the display density and adds 0.5 before truncating: 10 dp
     * at density 3 gives 30 px, and 1 dp at density 2.75 gives 3. A missing field reads as 0 and
     * yields 0.
     */
    @JavascriptInterface
    override fun dpToPx(jsonObject: JSONObject): Int {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        return ConvertUtils.dp2px(jsonObject.optInt(StringDecoder.decode("")).toFloat())
    }

    @JavascriptInterface
    override fun exitPage(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    /**
     * Changes the page's JSONObject in place before forwarding, so the main process receives the
     * page's fields together with the current game mode.
     */
    @JavascriptInterface
    override fun finishGameLaunch(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        // put replaces an existing value under the same key, so a field of that name sent by the
        // page is overwritten rather than duplicated.
        jsonObject.put(StringDecoder.decode(""), gameMode.type)
        jsonObject.put(StringDecoder.decode(""), gameMode.modeValue)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    /**
     * A null reply, as when no proxy is held, is replaced by a fixed default so JS always receives
     * a String.
     */
    @JavascriptInterface
    override fun gameDetailInfo(jsonObject: JSONObject): String {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        return sendRequestSync(StringDecoder.decode(""), jsonObject.toString()) ?: StringDecoder.decode("")
    }

    /**
     * Served locally; no remote call is made.
     */
    @JavascriptInterface
    override fun getClipboardText(jsonObject: JSONObject): String {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        return ClipboardUtils.getText().toString()
    }

    /**
     * Falls back to an empty string when there is no reply.
     */
    @JavascriptInterface
    override fun getDeviceId(jsonObject: JSONObject): String {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        return sendRequestSync(StringDecoder.decode(""), jsonObject.toString()) ?: ""
    }

    @JavascriptInterface
    override fun getHost(jsonObject: JSONObject): String {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        return sendRequestSync(StringDecoder.decode(""), jsonObject.toString()) ?: ""
    }

    @JavascriptInterface
    override fun getNetworkState(jsonObject: JSONObject): String {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        return sendRequestSync(StringDecoder.decode(""), jsonObject.toString()) ?: StringDecoder.decode("")
    }

    /**
     * toIntOrNull accepts only plain integer text: a reply of 84 gives 84, while 84.0, a missing
     * reply or unparsable text gives 0.
     */
    @JavascriptInterface
    override fun getNotchHeight(jsonObject: JSONObject): Int {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        return sendRequestSync(StringDecoder.decode(""), jsonObject.toString())?.toIntOrNull() ?: 0
    }

    @JavascriptInterface
    override fun getPheadString(jsonObject: JSONObject): String {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        return sendRequestSync(StringDecoder.decode(""), jsonObject.toString()) ?: StringDecoder.decode("")
    }

    @JavascriptInterface
    override fun getScreenResolution(jsonObject: JSONObject): String {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        return sendRequestSync(StringDecoder.decode(""), jsonObject.toString()) ?: StringDecoder.decode("")
    }

    /**
     * Looks the key up in the store named by spName. getString's default covers an absent key and
     * the elvis covers a null return, so JS always receives a string.
     */
    @JavascriptInterface
    override fun getSpData(jsonObject: JSONObject): String {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        val key = jsonObject.optString(StringDecoder.decode(""))
        return MmkvHolder.prefs(GameBusinessGameProcessSdk.getApplication(), spName, StringDecoder.decode("")).getString(key, "") ?: ""
    }

    /**
     * Parsed like getNotchHeight: "24" becomes 24, while " 24" with a leading space becomes 0.
     */
    @JavascriptInterface
    override fun getStatusBarHeight(jsonObject: JSONObject): Int {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        return sendRequestSync(StringDecoder.decode(""), jsonObject.toString())?.toIntOrNull() ?: 0
    }

    /**
     * Void methods like this one give the page no reply, even when the main process returns one.
     */
    @JavascriptInterface
    override fun hideAdView(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun hideVideoView(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun setH5Version(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun setUserAgeVideoType(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun setUserGenderVideoType(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    /**
     * This ad request is synchronous: any reply is dropped and no screen check runs, unlike the
     * asynchronous loadAd and displayVideoAd.
     */
    @JavascriptInterface
    override fun showAd(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun showAdView(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun showDaoliangPage(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun showNoNetworkDialog(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun showVideoView(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    /**
     * sp2px multiplies by the font-scaled density and adds 0.5 before truncating: 12 sp at a
     * scaled density of 3.3 gives 40.
     */
    @JavascriptInterface
    override fun spToPx(jsonObject: JSONObject): Int {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        return ConvertUtils.sp2px(jsonObject.optInt(StringDecoder.decode("")).toFloat())
    }

    @JavascriptInterface
    override fun pauseVideo(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun playLastVideo(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun playNextVideo(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    /**
     * Single-argument form of preloadAd; the overload further down takes a CompletionHandler and
     * passes the reply back to JS.
     */
    @JavascriptInterface
    override fun preloadAd(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun preloadBidAd(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
    }

    @JavascriptInterface
    override fun registerPublicProperties(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun reload(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    /**
     * Removes only the given key from the spName store; other entries stay.
     */
    @JavascriptInterface
    override fun removeSpData(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        val key = jsonObject.optString(StringDecoder.decode(""))
        MmkvHolder.prefs(GameBusinessGameProcessSdk.getApplication(), spName, StringDecoder.decode("")).remove(key)
    }

    @JavascriptInterface
    override fun reportAnswer(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun resumeVideo(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    /**
     * optString turns non-string JSON values into text, so a numeric value 3 is stored as "3"; a
     * missing value is stored as an empty string.
     */
    @JavascriptInterface
    override fun saveSpData(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        val key = jsonObject.optString(StringDecoder.decode(""))
        val value = jsonObject.optString(StringDecoder.decode(""))
        MmkvHolder.prefs(GameBusinessGameProcessSdk.getApplication(), spName, StringDecoder.decode("")).putString(key, value)
    }

    @JavascriptInterface
    override fun track(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun triggerBehavior(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    /**
     * The reply becomes a Boolean by exact, case-sensitive comparison with a fixed token; any
     * other reply yields false.
     */
    @JavascriptInterface
    override fun isAliPayInstall(jsonObject: JSONObject): Boolean {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        // A null reply is first replaced by a fixed fallback string and then compared like any
        // other reply.
        val true_str = sendRequestSync(StringDecoder.decode(""), jsonObject.toString()) ?: StringDecoder.decode("")
        return true_str == StringDecoder.decode("")
    }

    @JavascriptInterface
    override fun isAdShield(jsonObject: JSONObject): Boolean {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        return false
    }

    @JavascriptInterface
    override fun isDebug(jsonObject: JSONObject): Boolean {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        val true_str = sendRequestSync(StringDecoder.decode(""), jsonObject.toString()) ?: StringDecoder.decode("")
        return true_str == StringDecoder.decode("")
    }

    /**
     * Uses the same fallback-then-compare pattern, so JS only ever receives true or false.
     */
    @JavascriptInterface
    override fun isPrivacyAgree(jsonObject: JSONObject): Boolean {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        val true_str = sendRequestSync(StringDecoder.decode(""), jsonObject.toString()) ?: StringDecoder.decode("")
        return true_str == StringDecoder.decode("")
    }

    @JavascriptInterface
    override fun isTest(jsonObject: JSONObject): Boolean {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        val true_str = sendRequestSync(StringDecoder.decode(""), jsonObject.toString()) ?: StringDecoder.decode("")
        return true_str == StringDecoder.decode("")
    }

    @JavascriptInterface
    override fun isWechatInstall(jsonObject: JSONObject): Boolean {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        val true_str = sendRequestSync(StringDecoder.decode(""), jsonObject.toString()) ?: StringDecoder.decode("")
        return true_str == StringDecoder.decode("")
    }

    @JavascriptInterface
    override fun launchFeedbackPage(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun launchH5Page(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun launchPrivacyPolicy(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun launchSdkSettingPage(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun launchUserProtocol(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    /**
     * Writes the page's text under a separate log tag from the entry log line above; nothing is
     * forwarded.
     */
    @JavascriptInterface
    override fun logcat(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        val content = jsonObject.optString(StringDecoder.decode(""))
        AnalyticsLogger.logDebug(StringDecoder.decode(""), content)
    }

    @JavascriptInterface
    override fun logout(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun onGameBegin(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun openWanzhuanWithdraw(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun speedPassRecordFinish(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun takeOverBackpressed(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    /**
     * Only a non-empty message is shown; a missing field defaults to empty and produces no toast.
     */
    @JavascriptInterface
    override fun toast(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        val content = jsonObject.optString(StringDecoder.decode(""), "")
        if (content.isNotEmpty()) ToastUtils.showShort(content)
    }

    @JavascriptInterface
    override fun uploadGameAction(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestSync(StringDecoder.decode(""), jsonObject.toString())
    }

    /**
     * The pattern {0, duration} means no initial delay followed by one vibration lasting duration
     * ms, and repeat index -1 plays it once. A payload value of 300 vibrates for 300 ms.
     */
    @JavascriptInterface
    override fun vibrator(jsonObject: JSONObject) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        val ctx = context
        val vibrator = ctx.getSystemService(StringDecoder.decode("")) as Vibrator
        val duration = jsonObject.optLong(StringDecoder.decode(""))
        // API 26 and above take a VibrationEffect; older releases use the deprecated pattern
        // overload with the same timings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0, duration), -1))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(longArrayOf(0, duration), -1)
        }
    }

    // ==================== Asynchronous @JavascriptInterface methods ====================

    @JavascriptInterface
    fun bindAliPay(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        // Returns at once; the reply arrives in onResult on a binder thread and is handed to JS
        // through handler.complete, null included.
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun bindWechat(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    /**
     * Each forwarding asynchronous method builds a new RemoteCallback stub per call, so concurrent
     * requests complete their own handlers.
     */
    @JavascriptInterface
    fun canFreeBannerAd(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun canFreeInsertAd(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun canFreeVideoAd(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun checkAntiAddictionPage(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun displayVideoAd(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            // Progress values from the main process are relayed to JS through setProgressData,
            // which leaves the JS callback open; complete closes it.
            override fun setProgressData(value: String?) = handler.setProgressData(value)

            override fun onResult(result: String?) {
                // JS receives the result first; the screen check then inspects it and returns
                // quickly, because the capture itself is scheduled on the scope.
                handler.complete(result)
                if (result != null) try2ScreenCheck(result)
            }
        })
    }

    @JavascriptInterface
    fun downloadApp(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
    }

    @JavascriptInterface
    fun downloadFile(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
    }

    @JavascriptInterface
    fun getAchievementTask(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun getCommonFilter(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun getCourtyardBuildInfo(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun getCpBallAction(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun getCpBallIndex(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun getDailyTask(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun getGameHomeInfo(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun getHttp(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun getIngotWithdrawHomeInfo(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun getLotteryWithdrawInfo(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun getProductConfig(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun getReward(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun getSystemConfig(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun getUserCoin(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun getUserInfo(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun getWithdrawHomeInfo(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun getWithdrawRecord(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun handleEvent(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
    }

    @JavascriptInterface
    fun ingotWithdraw(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun isAliPayBind(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun isWechatBind(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    /**
     * Uses the same progress relay and post-result screen check as displayVideoAd.
     */
    @JavascriptInterface
    fun loadAd(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun setProgressData(value: String?) = handler.setProgressData(value)

            override fun onResult(result: String?) {
                handler.complete(result)
                if (result != null) try2ScreenCheck(result)
            }
        })
    }

    /**
     * Relays progress like loadAd, but runs no screen check on the result.
     */
    @JavascriptInterface
    fun loadAdView(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun setProgressData(value: String?) = handler.setProgressData(value)

            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun loadBidAd(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
    }

    @JavascriptInterface
    fun modifyUserCoin(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun postHttp(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    /**
     * Same name as the single-argument preloadAd above; this form passes the main process's reply
     * back to JS.
     */
    @JavascriptInterface
    fun preloadAd(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun queryBackupData(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    /**
     * setProgressData may run several times before onResult, each value reaching JS on the same
     * open callback.
     */
    @JavascriptInterface
    fun setVideoQuestionListener(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun setProgressData(value: String?) = handler.setProgressData(value)

            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun syncStageEnter(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun syncStageLeave(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun syncTask(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    @JavascriptInterface
    fun syncTaskBegin(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    /**
     * Forwarded as is; no local checks are applied to the payload before it reaches the main
     * process.
     */
    @JavascriptInterface
    fun withdraw(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    /**
     * If the main process never calls onResult, the JS handler stays pending, because nothing here
     * times out.
     */
    @JavascriptInterface
    fun withdrawAll(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        AnalyticsLogger.logDebug(TAG, StringDecoder.decode("") + jsonObject)
        sendRequestAsync(StringDecoder.decode(""), jsonObject.toString(), object : RemoteCallback.Stub() {
            override fun onResult(result: String?) {
                handler.complete(result)
            }
        })
    }

    // ==================== Interface callbacks not used in this process ====================

    override fun webScreenCheckUpload(jsonObject: JSONObject) {
    }

    override fun isAliPayBind(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun isWechatBind(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun checkAntiAddictionPage(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun getCourtyardBuildInfo(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun downloadFile(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun getCommonFilter(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun getCpBallIndex(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun ingotWithdraw(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun getSystemConfig(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun getIngotWithdrawHomeInfo(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun getHttp(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun getProductConfig(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun getWithdrawRecord(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun getLotteryWithdrawInfo(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun getGameHomeInfo(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun setVideoQuestionListener(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun getCpBallAction(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun getWithdrawHomeInfo(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun getDailyTask(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun getReward(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun getUserCoin(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun loadBidAd(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun queryBackupData(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun modifyUserCoin(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun handleEvent(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun syncStageEnter(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun downloadApp(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun getUserInfo(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun postHttp(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun getAchievementTask(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun canFreeBannerAd(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun displayVideoAd(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun canFreeInsertAd(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun withdraw(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun loadAd(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun syncStageLeave(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun withdrawAll(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun bindWechat(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun bindAliPay(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun preloadAd(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun syncTask(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun syncTaskBegin(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun loadAdView(json: JSONObject, jsCallback: JsCallback) {
    }

    override fun canFreeVideoAd(json: JSONObject, jsCallback: JsCallback) {
    }
}
