/*
 * Exposes native operations to a web or Cocos game page as @JavascriptInterface methods, and
 * passes most of them on to bridgeInterfaceProxy. Each call receives a JSONObject from the page;
 * most methods log it under TAG and then delegate, while a few answer locally from Android
 * services, AppContext, AppInfo or the current Activity. Asynchronous calls come in pairs: a
 * page-visible method taking a DSBridge CompletionHandler wraps it in a JsCallback, then calls the
 * JsCallback overload, which logs and delegates. Results of loadAd and displayVideoAd also feed
 * try2ScreenCheck, which may schedule a delayed window capture on a main-thread coroutine scope
 * that dispose cancels.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import android.app.Activity
import android.net.ConnectivityManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NotificationUtils
import com.app.AppContext
import com.app.AppInfo
import com.app.AppLogger
import com.app.Encoder
import com.app.GamePrefs
import com.app.JsCallback
import com.app.RequestUrlBuilder
import com.app.ScreenCapture
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

class WebBridgeInterfaceImp(internal val iBridgeCallback: IBridgeCallback, internal val bridgeInterfaceProxy: IBridgeInterface): IBridgeInterface,CocosIBridgeInterface {
    /**
     * Every AppLogger.log call in this class uses this tag, so the whole bridge's traffic can be
     * filtered with one value.
     */
    private val TAG = StringDecoder.decode("")
    /**
     * Bound to the main dispatcher, so the delayed capture in try2ScreenCheck touches the Window
     * on the UI thread. Nothing else launches work in this scope, and dispose cancels it.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    @JavascriptInterface
    fun getActivity(): Activity? {
        return iBridgeCallback.getActivityInstance()
    }

    @JavascriptInterface
    override fun triggerBehavior(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.triggerBehavior(jsonObject)
    }

    @JavascriptInterface
    override fun modifyDataFile(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("getDeviceId(jsonObject)"))
    fun getPhoneId(jsonObject: JSONObject): String {
        return getDeviceId(jsonObject)
    }

    @JavascriptInterface
    override fun getDeviceId(jsonObject: JSONObject): String {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        return bridgeInterfaceProxy.getDeviceId(jsonObject)
    }

    @JavascriptInterface
    override fun launchUserProtocol(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.launchUserProtocol(jsonObject)
    }

    @JavascriptInterface
    override fun launchPrivacyPolicy(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.launchPrivacyPolicy(jsonObject)
    }

    @JavascriptInterface
    override fun isPrivacyAgree(jsonObject: JSONObject): Boolean {
        return bridgeInterfaceProxy.isPrivacyAgree(jsonObject)
    }

    @JavascriptInterface
    override fun playNextVideo(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.playNextVideo(jsonObject)
    }

    @JavascriptInterface
    override fun playLastVideo(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.playLastVideo(jsonObject)
    }

    @JavascriptInterface
    override fun hideVideoView(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.hideVideoView(jsonObject)
    }

    @JavascriptInterface
    override fun showVideoView(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.showVideoView(jsonObject)
    }

    @JavascriptInterface
    override fun resumeVideo(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.resumeVideo(jsonObject)
    }

    @JavascriptInterface
    override fun pauseVideo(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.pauseVideo(jsonObject)
    }

    @JavascriptInterface
    override fun isDebug(jsonObject: JSONObject): Boolean {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        return bridgeInterfaceProxy.isDebug(jsonObject)
    }

    @JavascriptInterface
    override fun isTest(jsonObject: JSONObject): Boolean {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        return bridgeInterfaceProxy.isTest(jsonObject)
    }

    @JavascriptInterface
    override fun logcat(jsonObject: JSONObject) {
        bridgeInterfaceProxy.logcat(jsonObject)
    }

    @JavascriptInterface
    override fun vibrator(jsonObject: JSONObject) {
        // Delegates to the proxy. The similarly named vibrate and setVibrator below drive the
        // Vibrator service themselves instead.
        bridgeInterfaceProxy.vibrator(jsonObject)
    }

    @JavascriptInterface
    override fun getHost(jsonObject: JSONObject): String {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        // Returns the host string chosen by the proxy; the argument is logged but not interpreted
        // here.
        return bridgeInterfaceProxy.getHost(jsonObject)
    }

    @JavascriptInterface
    override fun getPheadString(jsonObject: JSONObject): String {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        return bridgeInterfaceProxy.getPheadString(jsonObject)
    }

    @JavascriptInterface
    override fun reload(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        // The proxy's reload returns Unit, so the `return` only ends the method; it passes nothing
        // back to the page.
        return bridgeInterfaceProxy.reload(jsonObject)
    }

    @JavascriptInterface
    override fun isWechatInstall(jsonObject: JSONObject): Boolean {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        return bridgeInterfaceProxy.isWechatInstall(jsonObject)
    }

    @JavascriptInterface
    override fun isAliPayInstall(jsonObject: JSONObject): Boolean {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        return bridgeInterfaceProxy.isAliPayInstall(jsonObject)
    }

    @JavascriptInterface
    override fun finishGameLaunch(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.finishGameLaunch(jsonObject)
    }

    @JavascriptInterface
    override fun gameDetailInfo(jsonObject: JSONObject): String {
        // Returns the proxy's game detail string as is, with no logging.
        return bridgeInterfaceProxy.gameDetailInfo(jsonObject)
    }

    @JavascriptInterface
    override fun onGameBegin(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.onGameBegin(jsonObject)
    }

    @JavascriptInterface
    override fun isAppDownloading(jsonObject: JSONObject?): Boolean {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        return false
    }

    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("showDaoliangPage(jsonObject)"))
    fun showAppDownloadTask(jsonObject: JSONObject) {
        // Old entry point that now routes through showDaoliangPage, so it also gets that method's
        // logging.
        showDaoliangPage(jsonObject)
    }

    @JavascriptInterface
    override fun speedPassRecordFinish(jsonObject: JSONObject) {
        bridgeInterfaceProxy.speedPassRecordFinish(jsonObject)
    }

    override fun updateHealthValue(jsonObject: JSONObject?) {
        super<CocosIBridgeInterface>.updateHealthValue(jsonObject)
    }

    @JavascriptInterface
    override fun isAppInstall(jsonObject: JSONObject?): Boolean {
        // A null payload or a missing key both give an empty string. The install check then runs
        // against the application context from GameBusinessSdk rather than the Activity, so it
        // works without a live page.
        val str = jsonObject?.optString(StringDecoder.decode("")) ?: ""
        // The Boolean is produced entirely by AppInfo.isInstalled; nothing is forwarded to the
        // proxy.
        return AppInfo.isInstalled(GameBusinessSdk.getApplication(), str)
    }

    @JavascriptInterface
    override fun removeSpData(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        // The shared-preference calls (remove, clear, save, get) are all forwarded to the proxy,
        // which decides which preference file and keys they affect.
        bridgeInterfaceProxy.removeSpData(jsonObject)
    }

    @JavascriptInterface
    override fun clearSpData(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.clearSpData(jsonObject)
    }

    @JavascriptInterface
    override fun saveSpData(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.saveSpData(jsonObject)
    }

    @JavascriptInterface
    override fun getSpData(jsonObject: JSONObject): String {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        // The stored value comes back as a String from the proxy. This class does no type
        // conversion of it.
        return bridgeInterfaceProxy.getSpData(jsonObject)
    }

    @JavascriptInterface
    override fun getClipboardText(jsonObject: JSONObject): String {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        // Clipboard access is handled by the proxy; this method only logs and relays the text.
        return bridgeInterfaceProxy.getClipboardText(jsonObject)
    }

    @JavascriptInterface
    override fun copyToClipboard(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.copyToClipboard(jsonObject)
    }

    @JavascriptInterface
    override fun getNetworkState(jsonObject: JSONObject): String {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        // Synchronous form that returns the proxy's string. The deprecated handler-based overload
        // near the end wraps this same value in a JSON object.
        return bridgeInterfaceProxy.getNetworkState(jsonObject)
    }

    @JavascriptInterface
    override fun isAdShield(jsonObject: JSONObject): Boolean {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        // Also reached through the deprecated advertShield and through isCloseAd. All three
        // therefore share this logging and the proxy's answer.
        return bridgeInterfaceProxy.isAdShield(jsonObject)
    }

    @JavascriptInterface
    override fun launchSdkSettingPage(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.launchSdkSettingPage(jsonObject)
    }

    @JavascriptInterface
    override fun getAdheadString(): String {
        // Takes no payload. The request headers are built from the application context and
        // returned as the text form of whatever RequestUrlBuilder.buildHeaders produces.
        return RequestUrlBuilder.buildHeaders(GameBusinessSdk.getApplication()).toString()
    }

    @JavascriptInterface
    override fun launchFeedbackPage(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.launchFeedbackPage(jsonObject)
    }

    @JavascriptInterface
    override fun exitPage(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.exitPage(jsonObject)
    }

    @JavascriptInterface
    override fun getScreenResolution(jsonObject: JSONObject): String {
        // Returns the proxy's resolution string without logging.
        return bridgeInterfaceProxy.getScreenResolution(jsonObject)
    }

    @JavascriptInterface
    override fun getStatusBarHeight(jsonObject: JSONObject): Int {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        // The height is the proxy's Int; it is not converted between dp and px here.
        return bridgeInterfaceProxy.getStatusBarHeight(jsonObject)
    }

    @JavascriptInterface
    override fun preloadAd(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        // One-argument preload. The JsCallback and CompletionHandler overloads of preloadAd
        // further down follow a separate, unlogged path.
        bridgeInterfaceProxy.preloadAd(jsonObject)
    }

    @JavascriptInterface
    override fun showAdView(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.showAdView(jsonObject)
    }

    @JavascriptInterface
    override fun hideAdView(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.hideAdView(jsonObject)
    }

    @JavascriptInterface
    override fun showAd(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.showAd(jsonObject)
    }

    @JavascriptInterface
    override fun setUserGenderVideoType(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.setUserGenderVideoType(jsonObject)
    }

    @JavascriptInterface
    override fun setUserAgeVideoType(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.setUserAgeVideoType(jsonObject)
    }

    @JavascriptInterface
    override fun takeOverBackpressed(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        // Also reached through the deprecated enableOnBackpressed, so both names share this
        // logging and forwarding.
        bridgeInterfaceProxy.takeOverBackpressed(jsonObject)
    }

    @JavascriptInterface
    override fun track(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.track(jsonObject)
    }

    @JavascriptInterface
    override fun executeDownloadTask(jsonObject: JSONObject) {
        // Only logs the payload; no download is started and the proxy is not called.
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
    }

    @JavascriptInterface
    override fun getLiuHaiHeight(jsonObject: JSONObject): Int {
        // Alternative name routed through getNotchHeight, so it returns the same value and is
        // logged once there.
        return getNotchHeight(jsonObject)
    }

    @JavascriptInterface
    override fun getNotchHeight(jsonObject: JSONObject): Int {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        // notchHeight further down converts this same Int to a Double for callers that expect a
        // floating-point number.
        return bridgeInterfaceProxy.getNotchHeight(jsonObject)
    }

    @JavascriptInterface
    override fun getBottomBannerHeight(jsonObject: JSONObject): Int {
        // Ignores the payload and always reports 45 dp converted to pixels for the current display
        // density. For example, at density 3.0 this returns 135.
        return ConvertUtils.dp2px(45f)
    }

    @JavascriptInterface
    override fun getAppName(): String {
        // Reports the host id held by GameBusinessSdk, not a label read from the package manager.
        return GameBusinessSdk.getHostId()
    }

    override fun getUserInfo(jsonObject: JSONObject,jsCallback: JsCallback) {
        // Unannotated JsCallback form. The page reaches it through the getUserInfo overload that
        // takes a CompletionHandler.
        bridgeInterfaceProxy.getUserInfo(jsonObject,jsCallback)
    }

    @JavascriptInterface
    override fun configPush(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.configPush(jsonObject)
    }

    @JavascriptInterface
    override fun backupUserData(jsonObject: JSONObject) {
        bridgeInterfaceProxy.backupUserData(jsonObject)
    }

    @JavascriptInterface
    override fun dpToPx(jsonObject: JSONObject): Int {
        // Unit conversion is done by the proxy, and the rounding of the result to Int is the
        // proxy's choice.
        return bridgeInterfaceProxy.dpToPx(jsonObject)
    }

    @JavascriptInterface
    override fun spToPx(jsonObject: JSONObject): Int {
        return bridgeInterfaceProxy.spToPx(jsonObject)
    }

    @JavascriptInterface
    override fun toNewIdiomAnswer(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun reportAnswer(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.reportAnswer(jsonObject)
    }

    @JavascriptInterface
    override fun showWithdrawRule(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun showPrivacyPolicy(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun updateSignInStatus(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun showUserProtocol(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun recordLog(jsonObject: JSONObject) {}

    @JavascriptInterface
    override fun hideBannerAdView(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun preloadBidAd(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    fun loadBidAd(jsonObject: JSONObject, handler: CompletionHandler<String>) {

    }

    @JavascriptInterface
    fun getLaunchStatus(jsonObject: JSONObject, handler: CompletionHandler<String>) {

    }

    @JavascriptInterface
    fun getItem(jsonObject: JSONObject): String {
        return ""
    }

    @JavascriptInterface
    fun setItem(jsonObject: JSONObject): Boolean {
        return false
    }

    @JavascriptInterface
    override fun loadBannerAdView(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun showBannerAdView(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun vibrate(jsonObject: JSONObject) {
        // The duration defaults to 500 ms when the key is absent. The amplitude defaults to -1,
        // which equals VibrationEffect.DEFAULT_AMPLITUDE.
        val long = jsonObject.optLong(StringDecoder.decode(""), 500L)
        val sound = jsonObject.optInt(StringDecoder.decode(""), -1)

        // The result is cast straight to Vibrator. A service that is not a Vibrator raises
        // ClassCastException to the caller.
        val vibrator = GameBusinessSdk.getApplication().getSystemService(StringDecoder.decode("")) as Vibrator
        // Devices without vibration hardware return silently, with no error reported to the page.
        if (vibrator.hasVibrator()) {
            // From API 26, VibrationEffect.createOneShot rejects a non-positive duration, or an
            // amplitude outside 1–255 other than -1, by throwing IllegalArgumentException. Nothing
            // here catches that exception.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(long, sound))
            } else {
                // The legacy overload takes only a duration, so the amplitude read above has no
                // effect on these older releases.
                vibrator.vibrate(long)
            }
        }

    }

    @JavascriptInterface
    override fun showSharePage(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun isNotificationEnabled(jsonObject: JSONObject): Boolean {
        // Answers false whenever no Activity is available, even if notifications are actually
        // allowed.
        if (getActivity() == null) return false
        // Otherwise the answer is the app-wide notification setting reported by the utilcode
        // NotificationUtils helper.
        return NotificationUtils.areNotificationsEnabled()
    }

    @JavascriptInterface
    override fun startNotificationSetting(jsonObject: JSONObject) {
    }

    override fun getAchievementTask(jsonObject: JSONObject, jsCallback: JsCallback) {
        // Unannotated JsCallback form, reached from the page through the getAchievementTask
        // overload that takes a CompletionHandler.
        bridgeInterfaceProxy.getAchievementTask(jsonObject,jsCallback)
    }

    override fun getCpBallIndex(jsonObject: JSONObject, jsCallback: JsCallback) {
        bridgeInterfaceProxy.getCpBallIndex(jsonObject,jsCallback)
    }

    override fun getCourtyardBuildInfo(jsonObject: JSONObject, jsCallback: JsCallback) {
        bridgeInterfaceProxy.getCourtyardBuildInfo(jsonObject,jsCallback)
    }

    @JavascriptInterface
    override fun setKeyIsEnergyFull(jsonObject: JSONObject) {
    }

    override fun getCpBallAction(jsonObject: JSONObject, jsCallback: JsCallback) {
        bridgeInterfaceProxy.getCpBallAction(jsonObject,jsCallback)
    }

    override fun getGameHomeInfo(jsonObject: JSONObject, jsCallback: JsCallback) {
        bridgeInterfaceProxy.getGameHomeInfo(jsonObject,jsCallback)
    }

    @JavascriptInterface
    fun getCommonFilter(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        // Pattern shared by the handler-taking methods: the JsCallback turns each result into text
        // with toString and completes the DSBridge handler, then the JsCallback overload of the
        // same name logs and delegates. Kotlin resolves the call by the second argument's type, so
        // it cannot recurse into this method.
        getCommonFilter(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun getHttp(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getHttp(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun getSystemConfig(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getSystemConfig(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun postHttp(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        postHttp(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    override fun isCalendarPermissionGranted(jsonObject: JSONObject): Boolean {
        return false
    }

    @JavascriptInterface
    override fun addCalendarRemind(jsonObject: JSONObject) {

    }

    @JavascriptInterface
    override fun deleteCalendarRemind(jsonObject: JSONObject) {

    }

    @JavascriptInterface
    override fun showCustomerService(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun requestCalendarPermission(
        jsonObject: JSONObject,
        cocosCompletionHandler: CompletionHandler<String>
    ) {
    }

    @JavascriptInterface
    override fun downloadNewVersionApk(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun notifyConfig(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun justActivityType(jsonObject: JSONObject?): Int {
        return -1
    }

    @JavascriptInterface
    override fun ReqUserInfo(jsonObject: JSONObject?, cocosCompletionHandler: CompletionHandler<String>) {
    }

    @JavascriptInterface
    override fun isStartClosed(jsonObject: JSONObject): Boolean {
        return false
    }

    @JavascriptInterface
    override fun retryToken(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("preloadAd(jsonObject)"))
    fun cacheAd(jsonObject: JSONObject) {
        preloadAd(jsonObject)
    }

    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("isAdShield(jsonObject)"))
    fun advertShield(jsonObject: JSONObject): Boolean {
        return isAdShield(jsonObject)
    }

    override fun webScreenCheckUpload(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    fun enableUploadAdSdkStatistic(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("bindWechat(jsonObject,handler)"))
    fun bind(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        // The deprecated bind goes straight to the JsCallback form of bindWechat. The page sees
        // the same result text as from the handler-based bindWechat.
        bindWechat(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun hideCoverPageLoading(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    fun showCoverPageLoading(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    fun hideLoadingPage(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    fun withdrawAll(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        withdrawAll(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    @Deprecated("this method is deprecated")
    fun enableOnResumeOnPause(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
    }

    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("takeOverBackpressed(jsonObject)"))
    override fun enableOnBackpressed(jsonObject: JSONObject) {
        takeOverBackpressed(jsonObject)
    }

    @JavascriptInterface
    @Deprecated("this method is deprecated")
    fun getEightUserType(jsonObject: JSONObject): Int {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        // Prefers the Context from iBridgeCallback and falls back to the application when that is
        // null, so a user type is always computed.
        return Encoder.getUserType(iBridgeCallback.getContextInstance()?: GameBusinessSdk.getApplication())
    }

    @JavascriptInterface
    fun displayVideoAd(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        // The handler is completed before try2ScreenCheck runs, so the page gets its result first.
        // Any exception raised while scheduling the capture is caught inside try2ScreenCheck and
        // cannot reach this callback.
        displayVideoAd(jsonObject, JsCallback { result ->
            handler.complete(result.toString())
            try2ScreenCheck(result)
        })
    }

    @JavascriptInterface
    fun isWechatBind(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        // Account-binding queries and actions (isWechatBind, bindWechat, isAliPayBind, bindAliPay)
        // all use the result-to-string handler pattern described above.
        isWechatBind(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun bindWechat(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        bindWechat(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun isAliPayBind(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        isAliPayBind(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun bindAliPay(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        bindAliPay(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun setVideoQuestionListener(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        setVideoQuestionListener(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun withdraw(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        // Withdrawal wrappers reach the proxy through the JsCallback overloads of withdraw and
        // withdrawAll further down. Those overloads do not log.
        withdraw(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun canFreeVideoAd(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        // The canFree* trio only differs in which JsCallback overload it reaches; each of those
        // logs and then forwards.
        canFreeVideoAd(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun canFreeBannerAd(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        canFreeBannerAd(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun canFreeInsertAd(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        canFreeInsertAd(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun syncTask(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        syncTask(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun downloadFile(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        downloadFile(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    override fun showNoNetworkDialog(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.showNoNetworkDialog(jsonObject)
    }

    @JavascriptInterface
    override fun isNetworkConnected(jsonObject: JSONObject): Boolean {
        // The cast assumes the returned service is a ConnectivityManager; a different type raises
        // ClassCastException.
        val connectivityManager = GameBusinessSdk.getApplication()
            .getSystemService(StringDecoder.decode("")) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // With no active network, activeNetworkInfo is null and the method answers false.
        // Otherwise it reports isAvailable, not isConnected.
        return networkInfo?.isAvailable ?: false
    }

    @JavascriptInterface
    override fun launchH5Page(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.launchH5Page(jsonObject)
    }

    @JavascriptInterface
    override fun logout(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.logout(jsonObject)
    }

    @JavascriptInterface
    override fun exitGameForOnlineOverHour(jsonObject: JSONObject) {
        // Finishes the current Activity when there is one; without an Activity the call does
        // nothing.
        getActivity()?.finish() ?: return
    }

    @JavascriptInterface
    override fun cancelAccount(jsonObject: JSONObject) {
        val activity = getActivity() ?: return
        // Needs a live Activity; with none, the account-cancel flow in AppContext is never
        // started.
        AppContext.cancelAccount(activity)
    }

    override fun getDailyTask(jsonObject: JSONObject, jsCallback: JsCallback) {
        // The JsCallback overloads from here to getReward have no logging of their own. The page
        // reaches them through the handler-based wrappers near the end.
        bridgeInterfaceProxy.getDailyTask(jsonObject,jsCallback)
    }

    override fun getUserCoin(jsonObject: JSONObject, jsCallback: JsCallback) {
        bridgeInterfaceProxy.getUserCoin(jsonObject,jsCallback)
    }

    override fun modifyUserCoin(jsonObject: JSONObject, jsCallback: JsCallback) {
        bridgeInterfaceProxy.modifyUserCoin(jsonObject,jsCallback)
    }

    override fun getWithdrawHomeInfo(jsonObject: JSONObject, jsCallback: JsCallback) {
        bridgeInterfaceProxy.getWithdrawHomeInfo(jsonObject,jsCallback)
    }

    override fun getWithdrawRecord(jsonObject: JSONObject, jsCallback: JsCallback) {
        bridgeInterfaceProxy.getWithdrawRecord(jsonObject,jsCallback)
    }

    override fun getProductConfig(jsonObject: JSONObject, jsCallback: JsCallback) {
        bridgeInterfaceProxy.getProductConfig(jsonObject,jsCallback)
    }

    override fun ingotWithdraw(jsonObject: JSONObject, jsCallback: JsCallback) {
        bridgeInterfaceProxy.ingotWithdraw(jsonObject,jsCallback)
    }

    override fun queryBackupData(jsonObject: JSONObject, jsCallback: JsCallback) {
        bridgeInterfaceProxy.queryBackupData(jsonObject,jsCallback)
    }

    override fun getLotteryWithdrawInfo(jsonObject: JSONObject, jsCallback: JsCallback) {
        bridgeInterfaceProxy.getLotteryWithdrawInfo(jsonObject,jsCallback)
    }

    override fun getIngotWithdrawHomeInfo(jsonObject: JSONObject, jsCallback: JsCallback) {
        bridgeInterfaceProxy.getIngotWithdrawHomeInfo(jsonObject,jsCallback)
    }

    override fun getReward(jsonObject: JSONObject, jsCallback: JsCallback) {
        bridgeInterfaceProxy.getReward(jsonObject,jsCallback)
    }

    @JavascriptInterface
    override fun openWanzhuanWithdraw(jsonObject: JSONObject) {
        // Logs only a fixed message, not the payload, unlike most neighbouring methods.
        AppLogger.log(TAG, StringDecoder.decode(""))
        bridgeInterfaceProxy.openWanzhuanWithdraw(jsonObject)
    }

    /**
     * Master switch for try2ScreenCheck. It starts false, so no capture happens until some caller
     * sets it.
     */
    var shouldCheckWebScreen = false
    /**
     * Allows the capture to be uploaded, but only while GamePrefs reports fewer than five earlier
     * checks.
     */
    var shouldUploadCheckWebScreen = false

    // When the result reports status 6, captures the page window two seconds later.
    internal fun try2ScreenCheck(jsonObject: JSONObject){
        // Checked first, so when the switch is off the result is never read and no coroutine is
        // launched.
        if (!shouldCheckWebScreen) return
        try{
            // A missing status key yields -1, which never equals 6, so results without a status
            // never trigger a capture.
            val status = jsonObject.optInt(StringDecoder.decode(""),-1)
            if (status == 6){
                // The try/catch around this block only covers reading the status and launching. An
                // exception thrown later inside the coroutine goes to the scope's handling
                // instead.
                coroutineScope.launch {
                    // The two-second wait suspends the coroutine without blocking the main thread.
                    // If dispose runs during the wait, the capture is dropped.
                    delay(2000)
                    // The Activity is fetched again after the delay, so the capture uses whichever
                    // window is current then. It is skipped if there is none.
                    iBridgeCallback.getActivityInstance()?.window?.let {
                        val checkCount = GamePrefs.getScreenCheckCount()
                        // For example, a count of 4 with uploading enabled gives shouldUpload
                        // true. A count of 5 still captures but passes false.
                        val shouldUpload = shouldUploadCheckWebScreen && checkCount < 5
                        // ScreenCapture receives the window, the factor 0.9f and the upload
                        // decision. The ScreenCheckLambda gets this bridge and the original ad
                        // result for its follow-up work.
                        ScreenCapture.captureScreen(it, 0.9f, shouldUpload, ScreenCheckLambda(this@WebBridgeInterfaceImp, jsonObject))
                    }
                }
            }
        }catch (_: Exception){}
    }

    @JavascriptInterface
    override fun setH5Version(jsonObject: JSONObject) {
        // Forwarded without logging; the version value is interpreted by the proxy.
        bridgeInterfaceProxy.setH5Version(jsonObject)
    }

    @JavascriptInterface
    fun checkAntiAddictionPage(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        // Anti-addiction checks use the same result-to-string handler pattern; the JsCallback
        // overload logs the payload before forwarding.
        checkAntiAddictionPage(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("exitPage(jsonObject)"))
    fun close(jsonObject: JSONObject) {
        exitPage(jsonObject)
    }

    @JavascriptInterface
    override fun createRequestHeaderStr(): String {
        // Takes no payload. The header text is produced entirely by AppContext from the
        // application context.
        return AppContext.createRequestHeader(GameBusinessSdk.getApplication())
    }

    // Cancels any pending screen checks.
    fun dispose() {
        // Cancellation is permanent for this scope: a later try2ScreenCheck launch starts already
        // cancelled, so captures stop for the rest of this object's life.
        coroutineScope.cancel()
    }

    @JavascriptInterface
    fun downloadApp(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        // The JsCallback passed on is empty and the handler is never completed, so the page gets
        // no answer through this call.
        downloadApp(jsonObject, JsCallback { })
    }

    @JavascriptInterface
    override fun exitGame(jsonObject: JSONObject) {
        val activity = getActivity() ?: return
        // Ends the current Activity; a null Activity makes the call a no-op.
        activity.finish()
    }

    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("finishGameLaunch(jsonObject)"))
    fun finishCocosLaunch(jsonObject: JSONObject) {
        finishGameLaunch(jsonObject)
    }

    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("onGameBegin(jsonObject)"))
    fun gameBegin(jsonObject: JSONObject) {
        onGameBegin(jsonObject)
    }

    @JavascriptInterface
    fun handleEvent(jsonObject: JSONObject) {
        // One-argument form for pages that need no reply. The empty JsCallback discards whatever
        // the proxy reports.
        handleEvent(jsonObject, JsCallback { })
    }

    @JavascriptInterface
    fun isCloseAd(jsonObject: JSONObject): Boolean {
        // Another alias for isAdShield, so it shares that method's logging and answer.
        return isAdShield(jsonObject)
    }

    @JavascriptInterface
    override fun isTestServer(jsonObject: JSONObject): Boolean {
        // Answers from AppContext, not the proxy, so it can differ from isTest and isDebug.
        return AppContext.isTestServer()
    }

    @JavascriptInterface
    override fun launchSceneSdkPage(jsonObject: JSONObject) {
        val activity = getActivity()
        if (activity != null) {
            // The whole payload is passed along as its JSON text. Without an Activity, nothing is
            // launched.
            AppContext.launchSceneSdkPage(activity, jsonObject.toString())
        }
    }

    @JavascriptInterface
    fun loadAd(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        // Like displayVideoAd, this completes the handler first and then offers the result to
        // try2ScreenCheck.
        loadAd(jsonObject, JsCallback { result ->
            handler.complete(result.toString())
            try2ScreenCheck(result)
        })
    }

    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("loadAd(jsonObject,handler)"))
    fun loadAdSdk(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        // Deprecated path to the same loading. Unlike loadAd above, it does not pass its result to
        // try2ScreenCheck.
        loadAd(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun loadAdView(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        loadAdView(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun notchHeight(jsonObject: JSONObject): Double {
        // Same value as getNotchHeight, widened to Double; for example, 84 becomes 84.0.
        return getNotchHeight(jsonObject).toDouble()
    }

    @JavascriptInterface
    override fun registerPublicProperties(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        // Public properties are logged and handed to the proxy unchanged.
        bridgeInterfaceProxy.registerPublicProperties(jsonObject)
    }

    @JavascriptInterface
    override fun setVibrator(jsonObject: JSONObject) {
        val activity = getActivity()
        if (activity != null) {
            // Uses the Activity's system service, while vibrate uses the application's, so this
            // method needs a live page.
            val vibrator = activity.getSystemService(StringDecoder.decode("")) as Vibrator
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                // The waveform is a 0 ms pause followed by the requested vibration length, and -1
                // means no repeat. A missing key reads as 0, giving a zero-length pulse.
                vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0L, jsonObject.optInt(StringDecoder.decode("")).toLong()), -1))
            } else {
                // This branch covers every release up to and including API 26, because the check
                // above is a strict greater-than.
                vibrator.vibrate(longArrayOf(0L, jsonObject.optInt(StringDecoder.decode("")).toLong()), -1)
            }
        }
    }

    @JavascriptInterface
    override fun showDaoliangPage(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        // Also reached by the deprecated showAppDownloadTask, so both names share this logging.
        bridgeInterfaceProxy.showDaoliangPage(jsonObject)
    }

    @JavascriptInterface
    override fun signRequestBody(jsonObject: JSONObject): String {
        // Reads one string field, which is empty if the key is absent, and returns the signature
        // AppContext computes for it.
        return AppContext.signRequestBody(jsonObject.optString(StringDecoder.decode("")))
    }

    @JavascriptInterface
    fun syncStageEnter(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        // The stage and task sync wrappers (syncStageEnter, syncStageLeave, syncTaskBegin) each
        // complete the handler with the stringified result of a logged JsCallback overload.
        syncStageEnter(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun syncStageLeave(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        syncStageLeave(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun syncTaskBegin(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        syncTaskBegin(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    override fun toast(jsonObject: JSONObject) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.toast(jsonObject)
    }

    @JavascriptInterface
    override fun uploadGameAction(jsonObject: JSONObject) {
        // Game actions are forwarded without logging.
        bridgeInterfaceProxy.uploadGameAction(jsonObject)
    }

    override fun withdraw(jsonObject: JSONObject, jsCallback: JsCallback) {
        // Reached from the handler-based withdraw wrapper. The callback given to the proxy is the
        // one that completes the page's handler.
        bridgeInterfaceProxy.withdraw(jsonObject, jsCallback)
    }

    override fun withdrawAll(jsonObject: JSONObject, jsCallback: JsCallback) {
        bridgeInterfaceProxy.withdrawAll(jsonObject, jsCallback)
    }

    override fun bindAliPay(jsonObject: JSONObject, jsCallback: JsCallback) {
        // The JsCallback overloads from here through downloadFile log the payload before
        // forwarding, so each page call that comes through a wrapper produces one log line.
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.bindAliPay(jsonObject, jsCallback)
    }

    override fun bindWechat(jsonObject: JSONObject, jsCallback: JsCallback) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.bindWechat(jsonObject, jsCallback)
    }

    override fun canFreeBannerAd(jsonObject: JSONObject, jsCallback: JsCallback) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.canFreeBannerAd(jsonObject, jsCallback)
    }

    override fun canFreeInsertAd(jsonObject: JSONObject, jsCallback: JsCallback) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.canFreeInsertAd(jsonObject, jsCallback)
    }

    override fun canFreeVideoAd(jsonObject: JSONObject, jsCallback: JsCallback) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.canFreeVideoAd(jsonObject, jsCallback)
    }

    override fun checkAntiAddictionPage(jsonObject: JSONObject, jsCallback: JsCallback) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.checkAntiAddictionPage(jsonObject, jsCallback)
    }

    override fun displayVideoAd(jsonObject: JSONObject, jsCallback: JsCallback) {
        // The callback passed in here is the one built by the handler-based displayVideoAd, which
        // also runs the screen check.
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.displayVideoAd(jsonObject, jsCallback)
    }

    override fun downloadApp(jsonObject: JSONObject, jsCallback: JsCallback) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        // The handler-based downloadApp passes an empty callback here, so whatever the proxy
        // reports for that path is discarded.
        bridgeInterfaceProxy.downloadApp(jsonObject, jsCallback)
    }

    override fun downloadFile(jsonObject: JSONObject, jsCallback: JsCallback) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.downloadFile(jsonObject, jsCallback)
    }

    @JavascriptInterface
    fun getAchievementTask(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        // From here to the end, the handler-based wrappers mostly reach unlogged JsCallback
        // overloads that delegate directly. The exceptions are getCommonFilter, getHttp,
        // getSystemConfig, postHttp and the other overrides that log.
        getAchievementTask(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    override fun getCommonFilter(jsonObject: JSONObject, jsCallback: JsCallback) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        // Reached through the getCommonFilter wrapper near the middle of the class.
        bridgeInterfaceProxy.getCommonFilter(jsonObject, jsCallback)
    }

    @JavascriptInterface
    fun getCourtyardBuildInfo(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getCourtyardBuildInfo(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun getCpBallAction(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getCpBallAction(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun getCpBallIndex(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getCpBallIndex(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun getDailyTask(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getDailyTask(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun getGameHomeInfo(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getGameHomeInfo(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    override fun getHttp(jsonObject: JSONObject, jsCallback: JsCallback) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        // HTTP GET requests from the page are logged with their full payload before the proxy
        // handles them.
        bridgeInterfaceProxy.getHttp(jsonObject, jsCallback)
    }

    @JavascriptInterface
    fun getIngotWithdrawHomeInfo(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getIngotWithdrawHomeInfo(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun getLotteryWithdrawInfo(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getLotteryWithdrawInfo(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun getProductConfig(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getProductConfig(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun getReward(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getReward(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    override fun getSystemConfig(jsonObject: JSONObject, jsCallback: JsCallback) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.getSystemConfig(jsonObject, jsCallback)
    }

    @JavascriptInterface
    fun getUserCoin(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getUserCoin(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun getUserInfo(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getUserInfo(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun getWithdrawHomeInfo(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getWithdrawHomeInfo(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun getWithdrawRecord(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getWithdrawRecord(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    override fun handleEvent(jsonObject: JSONObject, jsCallback: JsCallback) {
        // No logging here, so events sent through the one-argument handleEvent leave no trace in
        // this class's log.
        bridgeInterfaceProxy.handleEvent(jsonObject, jsCallback)
    }

    @JavascriptInterface
    fun ingotWithdraw(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        ingotWithdraw(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    override fun isAliPayBind(jsonObject: JSONObject, jsCallback: JsCallback) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.isAliPayBind(jsonObject, jsCallback)
    }

    override fun isWechatBind(jsonObject: JSONObject, jsCallback: JsCallback) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.isWechatBind(jsonObject, jsCallback)
    }

    override fun loadAd(jsonObject: JSONObject, jsCallback: JsCallback) {
        // Reached by loadAd and loadAdSdk alike. Only the callback built in loadAd goes on to the
        // screen check.
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.loadAd(jsonObject, jsCallback)
    }

    override fun loadAdView(jsonObject: JSONObject, jsCallback: JsCallback) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.loadAdView(jsonObject, jsCallback)
    }

    @JavascriptInterface
    fun modifyUserCoin(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        modifyUserCoin(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    override fun postHttp(jsonObject: JSONObject, jsCallback: JsCallback) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        // HTTP POST payloads are logged in full before forwarding, matching getHttp.
        bridgeInterfaceProxy.postHttp(jsonObject, jsCallback)
    }

    @JavascriptInterface
    fun queryBackupData(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        queryBackupData(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    override fun setVideoQuestionListener(jsonObject: JSONObject, jsCallback: JsCallback) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        // Registers the page's listener through the proxy; the callback may be invoked whenever
        // the proxy reports a question event.
        bridgeInterfaceProxy.setVideoQuestionListener(jsonObject, jsCallback)
    }

    override fun syncStageEnter(jsonObject: JSONObject, jsCallback: JsCallback) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.syncStageEnter(jsonObject, jsCallback)
    }

    override fun syncStageLeave(jsonObject: JSONObject, jsCallback: JsCallback) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.syncStageLeave(jsonObject, jsCallback)
    }

    override fun syncTask(jsonObject: JSONObject, jsCallback: JsCallback) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.syncTask(jsonObject, jsCallback)
    }

    override fun syncTaskBegin(jsonObject: JSONObject, jsCallback: JsCallback) {
        AppLogger.log(TAG, StringDecoder.decode("") + jsonObject)
        bridgeInterfaceProxy.syncTaskBegin(jsonObject, jsCallback)
    }

    @JavascriptInterface
    @Deprecated("this method is deprecated")
    fun getNetworkState(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        // Builds a one-field JSON object around the synchronous network-state string. The handler
        // is then completed exactly once, before this method returns.
        val result = JSONObject()
        result.put(StringDecoder.decode(""), getNetworkState(jsonObject))
        handler.complete(result.toString())
    }

    override fun preloadAd(jsonObject: JSONObject, jsCallback: JsCallback) {
        // Unlike the one-argument preloadAd, this path does not log before delegating.
        bridgeInterfaceProxy.preloadAd(jsonObject, jsCallback)
    }

    @JavascriptInterface
    fun preloadAd(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        // The handler-based preload reports the proxy's result text back to the page, while the
        // one-argument form gives no reply.
        preloadAd(jsonObject, JsCallback { result -> handler.complete(result.toString()) })
    }

    @JavascriptInterface
    fun loadAdView(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun loadBannerAd(params: JSONObject) {
    }

    override fun loadBidAd(jsonObject: JSONObject, jsCallback: JsCallback) {
    }

    @JavascriptInterface
    fun updateUserProperties(jsonObject: JSONObject) {
    }
}
