/*
 * Base class for a bridge that exposes native actions to a caller sending JSON parameters, tied to
 * a host Timing whose name, label and config it reads. Subclasses implement the abstract handlers,
 * most of which take a params object and answer through a JsCallback, while dispatch returns its
 * reply as a string. The lifecycle entries start, release and onDetach forward to onStart,
 * onRelease and onStop. The concrete helpers read fields from params under decoded keys and either
 * return a string, often a serialized JSONObject, or act on the device: per-host key-value
 * storage, clipboard, toast, vibration, network and screen metrics. The four stored-string helpers
 * all open the MmkvHolder store for the host name, so their data is shared.
 */
package com.app

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.daltatix.yhyyb.game.bussiness.utils.WebScreenCheckUploader
import org.json.JSONException
import org.json.JSONObject

abstract class JsBridgeApi(
    val host: Timing,
    val name: String
) {
    /**
     * Both values are distinct powers of two, so they can be combined with bitwise or and tested
     * separately.
     */
    companion object {
        const val FLAG_SECOND = 2
        const val FLAG_THIRD = 4
    }

    private val seenKeys = mutableSetOf<String>()

    private var loaded = false

    /**
     * Created on the first uploadScreenCheck call and reused by later calls on this instance.
     */
    private var screenCheckUploader: WebScreenCheckUploader? = null

    open fun onPrepare() {}

    /**
     * Reached through start, which carries the same main-thread requirement.
     */
    @MainThread
    open fun onStart() {}

    /**
     * Called by the default onDetach; an override of onDetach that skips super never reaches it.
     */
    abstract fun onStop()

    abstract fun onRelease()

    open fun onHide() {}

    open fun onForeground() {}

    open fun onBackground() {}

    /**
     * Generic entry that handles a named action with its params and returns the reply as a string;
     * it may throw JSONException.
     */
    @Throws(JSONException::class)
    abstract fun dispatch(action: String, params: JSONObject): String

    open fun getOptions(): ActionInfo? = null

    interface ActionInfo

    abstract fun querySetupConfig(params: JSONObject): String

    /**
     * optString turns a missing key or value into an empty string, and the pair is written to the
     * store named after the host.
     */
    fun putStoredString(params: JSONObject) {
        val key = params.optString(StringDecoder.decode(""))
        val value = params.optString(StringDecoder.decode(""))
        MmkvHolder.of(GameBusinessSdk.getApplication(), host.name, StringDecoder.decode("")).putString(key, value)
    }

    abstract fun onEvent(params: JSONObject, callback: JsCallback)

    abstract fun sendResult(params: JSONObject, callback: JsCallback)

    abstract fun sendMessage(params: JSONObject, callback: JsCallback)

    open fun afterCall(params: JSONObject, callback: JsCallback) {}

    fun uploadScreenCheck(params: JSONObject) {
        // Any exception, from creating the uploader or from the upload itself, is swallowed, so
        // the caller gets no failure signal.
        try {
            if (screenCheckUploader == null) screenCheckUploader = WebScreenCheckUploader()
            // Both fields default to empty strings when absent, and the upload still runs with
            // them.
            val pageId = params.optString(StringDecoder.decode(""), "")
            val target = params.optString(StringDecoder.decode(""), "")
            screenCheckUploader?.upload(pageId, target)
        } catch (e: Exception) {
            // Upload failures are ignored
        }
    }

    open fun beforeCall(params: JSONObject, callback: JsCallback) {}

    open fun prepare(params: JSONObject, callback: JsCallback) {}

    /**
     * Public entry that forwards to the subclass's onRelease.
     */
    fun release() {
        onRelease()
    }

    @MainThread
    fun start() {
        onStart()
    }

    open fun sendAsync(params: JSONObject, callback: JsCallback) {}

    /**
     * By default detaching only stops the bridge; subclasses may add their own work.
     */
    open fun onDetach() {
        onStop()
    }

    // Maps a source position id to its configured counterpart, falling back to the input
    fun localize(srcId: String): String {
        // With no host config there is no mapping, so the id comes back unchanged.
        val cfg = host.config ?: return srcId
        // The first entry whose cpPosition equals srcId wins. Example: entries (A to B) then (A to
        // C) make localize("A") return B, while localize("D") returns D.
        return cfg.positions.firstOrNull { it.cpPosition == srcId }?.wzPosition ?: srcId
    }

    /**
     * A missing event field records an empty string under the decoded label.
     */
    fun reportEvent(params: JSONObject) {
        val event = params.optString(StringDecoder.decode(""))
        AppLogger.record(StringDecoder.decode(""), event)
    }

    @Throws(JSONException::class)
    abstract fun showFullscreen(activity: Activity, params: JSONObject, callback: JsCallback)

    open fun onSceneChange(activity: Activity, sceneId: JSONObject, callback: JsCallback) {}

    @Throws(JSONException::class)
    abstract fun showInView(activity: Activity, container: ViewGroup, info: JSONObject, callback: JsCallback)

    abstract fun handleInput(params: JSONObject, callback: JsCallback)

    @Throws(JSONException::class)
    abstract fun handleEvent(params: JSONObject, callback: JsCallback)

    abstract fun handleRequest(params: JSONObject, callback: JsCallback)

    abstract fun handleTimeout(params: JSONObject, callback: JsCallback)

    abstract fun handleTimer(params: JSONObject, callback: JsCallback)

    abstract fun fetchResponse(params: JSONObject, callback: JsCallback)

    abstract fun handleOutput(params: JSONObject, callback: JsCallback)

    /**
     * This helper and the three after it pass the context straight to the matching OverlayHelper
     * call and keep no state of their own.
     */
    fun showNotice(context: Context) {
        OverlayHelper.show(context)
    }

    fun hideNotice(context: Context) {
        OverlayHelper.hide(context)
    }

    fun updateNotice(context: Context) {
        OverlayHelper.update(context)
    }

    fun clearNotice(context: Context) {
        OverlayHelper.clear(context)
    }

    /**
     * This overload without an Activity does nothing by default; the Activity overload below must
     * be implemented.
     */
    open fun loadAd(params: JSONObject, callback: JsCallback) {}

    abstract fun loadAd(activity: Activity, params: JSONObject, callback: JsCallback)

    abstract fun showBanner(params: JSONObject, callback: JsCallback)

    abstract fun syncTaskBegin(params: JSONObject, callback: JsCallback)

    abstract fun showInterstitial(params: JSONObject, callback: JsCallback)

    abstract fun playVideo(params: JSONObject, callback: JsCallback)

    abstract fun syncStageEnter(params: JSONObject, callback: JsCallback)

    abstract fun syncStageLeave(params: JSONObject, callback: JsCallback)

    abstract fun setup(params: JSONObject, callback: JsCallback)

    abstract fun setConfig(params: JSONObject)

    abstract fun finishActivity(activity: Activity, resultInfo: JSONObject)

    /**
     * This method and isDisabled are fixed to false and are not open, so subclasses cannot change
     * them.
     */
    fun isHidden(): Boolean = false

    fun isDisabled(): Boolean = false

    abstract fun emit(params: JSONObject, callback: JsCallback)

    open fun startActivity(activity: Activity, launchInfo: JSONObject, callback: JsCallback) {}

    open fun displayVideoAd(activity: Activity, params: JSONObject, callback: JsCallback) {}

    @Throws(JSONException::class)
    abstract fun queryInfo(params: JSONObject, callback: JsCallback)

    @Throws(JSONException::class)
    abstract fun stopTask(params: JSONObject)

    @Throws(JSONException::class)
    open fun cancelTask(params: JSONObject) {}

    abstract fun closeWindow(params: JSONObject)

    abstract fun startTask(params: JSONObject)

    abstract fun syncTask(params: JSONObject, callback: JsCallback)

    abstract fun requestLogin(params: JSONObject, callback: JsCallback)

    abstract fun requestPay(params: JSONObject, callback: JsCallback)

    abstract fun requestShare(params: JSONObject, callback: JsCallback)

    abstract fun requestAuth(params: JSONObject, callback: JsCallback)

    abstract fun requestLocation(params: JSONObject, callback: JsCallback)

    abstract fun requestAudio(params: JSONObject, callback: JsCallback)

    abstract fun requestContacts(params: JSONObject, callback: JsCallback)

    abstract fun requestStorage(params: JSONObject)

    abstract fun requestSensor(params: JSONObject, callback: JsCallback)

    abstract fun applySettings(params: JSONObject)

    abstract fun notifyReady(params: JSONObject)

    fun onTrigger(params: JSONObject, callback: JsCallback) {}

    @Throws(JSONException::class)
    fun getDeviceInfo(params: JSONObject): String {
        val info = JSONObject()
        info.put(StringDecoder.decode(""), host.name)
        info.put(StringDecoder.decode(""), host.label)
        return info.toString()
    }

    @Throws(JSONException::class)
    fun translateParams(params: JSONObject): JSONObject {
        val src = params.optString(StringDecoder.decode(""), "")
        if (src.isEmpty()) return params
        val localized = localize(src)
        params.put(StringDecoder.decode(""), localized)
        params.put(StringDecoder.decode(""), src)
        return params
    }

    /**
     * ScreenUtils returns pixel sizes, joined as width*height, such as 1080*2340; the view
     * argument is not read.
     */
    fun getScreenSize(view: View): String {
        val w = ScreenUtils.getScreenWidth()
        val h = ScreenUtils.getScreenHeight()
        return "${w}*${h}"
    }

    fun copyToClipboard(params: JSONObject) {
        val text = params.optString(StringDecoder.decode(""))
        ClipboardUtils.copyText(text)
    }

    fun readClipboard(params: JSONObject): String {
        // toString turns the clipboard CharSequence into a plain string.
        return ClipboardUtils.getText().toString()
    }

    fun getDeviceId(): String {
        return Encoder.deviceId(GameBusinessSdk.getApplication())
    }

    @Throws(JSONException::class)
    fun getNetworkType(): String {
        val info = JSONObject()
        if (!NetworkUtils.isConnected()) return info.toString()
        when (NetworkUtils.getNetworkType()) {
            NetworkUtils.NetworkType.NETWORK_ETHERNET -> info.put(StringDecoder.decode(""), StringDecoder.decode(""))
            NetworkUtils.NetworkType.NETWORK_WIFI -> info.put(StringDecoder.decode(""), StringDecoder.decode(""))
            NetworkUtils.NetworkType.NETWORK_5G -> info.put(StringDecoder.decode(""), StringDecoder.decode(""))
            NetworkUtils.NetworkType.NETWORK_4G -> info.put(StringDecoder.decode(""), StringDecoder.decode(""))
            NetworkUtils.NetworkType.NETWORK_3G -> info.put(StringDecoder.decode(""), StringDecoder.decode(""))
            NetworkUtils.NetworkType.NETWORK_2G -> info.put(StringDecoder.decode(""), StringDecoder.decode(""))
            NetworkUtils.NetworkType.NETWORK_UNKNOWN -> info.put(StringDecoder.decode(""), StringDecoder.decode(""))
            else -> info.put(StringDecoder.decode(""), "")
        }
        return info.toString()
    }

    fun dpToPx(params: JSONObject): Int {
        // optInt gives 0 for a missing or non-numeric field and truncates fractions. ConvertUtils
        // rounds dp times density, so 16 dp at density 2.0 gives 32 px.
        val dp = params.optInt(StringDecoder.decode(""))
        return ConvertUtils.dp2px(dp.toFloat())
    }

    fun spToPx(params: JSONObject): Int {
        // Same flow as dpToPx, but the factor is the font scale, so user text-size settings change
        // the result.
        val sp = params.optInt(StringDecoder.decode(""))
        return ConvertUtils.sp2px(sp.toFloat())
    }

    fun getActivityStatusBarHeight(activity: Activity): Int {
        // BarUtils reads the height from resources; the activity argument plays no part.
        return BarUtils.getStatusBarHeight()
    }

    fun vibrate(context: Context, params: JSONObject) {
        // The cast requires the decoded service name to yield a Vibrator; a null result would make
        // the cast throw.
        val vibrator = context.getSystemService(StringDecoder.decode("")) as Vibrator
        val duration = params.optLong(StringDecoder.decode(""))
        // optLong gives 0 for a missing field, so zero, negative and missing durations return
        // before any vibration.
        if (duration <= 0) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The pattern {0, duration} means no delay and then on for duration milliseconds;
            // repeat index -1 plays it once. Example: 200 vibrates once for 200 ms.
            vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0L, duration), -1))
        } else {
            // Older devices use the legacy pattern call, which has the same meaning.
            @Suppress("DEPRECATION")
            vibrator.vibrate(longArrayOf(0L, duration), -1)
        }
    }

    fun hasPermission(): Boolean {
        // Checks one decoded permission against the application context.
        return AppInfo.isPermissionGranted(GameBusinessSdk.getApplication(), StringDecoder.decode(""))
    }

    fun isSdkEnabled(): Boolean {
        // The result is the SDK's host-debug state.
        return GameBusinessSdk.isHostDebug()
    }

    fun isInitialized(): Boolean {
        return GameBusinessSdk.isHostActive()
    }

    fun isFeatureEnabled(params: JSONObject): Boolean {
        // params is not read; the answer comes from the global ConfigManager switch.
        return ConfigManager.getInstance().isSwitchOn()
    }

    fun getEventQueue(): GameEventQueue? {
        // Looks up the queue registered under this bridge's name; the result may be null.
        return getGameEventQueue(name)
    }

    fun getStoredString(params: JSONObject): String {
        val key = params.optString(StringDecoder.decode(""))
        // A missing key returns an empty string, and the elvis also covers a null from getString.
        return MmkvHolder.of(GameBusinessSdk.getApplication(), host.name, StringDecoder.decode("")).getString(key, "") ?: ""
    }

    fun removeStoredString(params: JSONObject) {
        val key = params.optString(StringDecoder.decode(""))
        MmkvHolder.of(GameBusinessSdk.getApplication(), host.name, StringDecoder.decode("")).remove(key)
    }

    fun clearStoredStrings(params: JSONObject) {
        // Wipes every key in this host's store, including all values written by putStoredString.
        MmkvHolder.of(GameBusinessSdk.getApplication(), host.name, StringDecoder.decode("")).clear()
    }

    @Throws(JSONException::class)
    fun respondFalse(params: JSONObject, callback: JsCallback) {
        val info = JSONObject()
        info.put(StringDecoder.decode(""), false)
        callback.callback(info)
    }

    @Throws(JSONException::class)
    fun respondError(params: JSONObject, callback: JsCallback) {
        val info = JSONObject()
        // -1 is the error value sent to the callback; params is not read.
        info.put(StringDecoder.decode(""), -1)
        callback.callback(info)
    }

    abstract fun requestInterceptor(params: JSONObject, callback: JsCallback)

    @Throws(JSONException::class)
    abstract fun stopLoading(params: JSONObject)

    open fun showDialog(params: JSONObject, callback: JsCallback) {}

    open fun requestWithdrawHome(params: JSONObject, callback: JsCallback) {}

    open fun getSystemConfig(params: JSONObject, callback: JsCallback) {}

    open fun openWindow(params: JSONObject) {}

    /**
     * The default state and detail replies are empty strings until a subclass overrides them.
     */
    open fun getState(params: JSONObject): String = ""

    open fun gameDetailInfo(params: JSONObject): String = ""

    open fun onPause() {}

    fun showToast(params: JSONObject) {
        // A missing or empty message shows no toast.
        val message = params.optString(StringDecoder.decode(""), "")
        if (message.isNotEmpty()) {
            ToastUtils.showShort(message)
        }
    }

    /**
     * Gives the same value as getActivityStatusBarHeight.
     */
    fun getStatusBarHeight(): Int {
        return BarUtils.getStatusBarHeight()
    }
}
