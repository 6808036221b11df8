/*
 * Exposes native actions to page script in a WebView, where most JavascriptInterface methods first
 * log their arguments through Logger3. Each method then either answers directly, hands the work to
 * a helper such as DownloadManager, OverlayHelper or NotificationHelper, or forwards it to the
 * WebActionListener given at construction. Calls that open screens or go back are posted to the
 * main thread with ThreadUtils.runOnUiThread. The auth and image-save callbacks instead run on
 * whatever thread script called from. Yes/no answers come back as 1 or 0 and structured data as
 * JSON text, since both cross the script bridge as plain values.
 */
package com.app

import android.text.TextUtils
import android.webkit.JavascriptInterface

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ThreadUtils
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.web.CommonWebDialogFragment
import com.daltatix.yhyyb.web.WzWebViewActivity

import org.json.JSONException
import org.json.JSONObject

@Suppress("unused", "DEPRECATION")
class AppJsBridge(private val listener: WebActionListener) {

    /**
     * Receives the actions the bridge cannot finish alone; when invoked from script, onWxAuth,
     * onAlipayAuth and onSaveImg2Album reach it off the main thread, so implementations must
     * handle threading themselves.
     */
    interface WebActionListener {
        fun onGoBack(isBackLastActivity: Boolean)
        fun onWxAuth()
        fun onAlipayAuth()
        fun onSaveImg2Album(imgUrl: String)
    }

    /**
     * 是否有ActionBar
     */
    @Suppress("unused")
    @JavascriptInterface
    fun hasActionBar(): Int {
        // Always reports 0, meaning no action bar, whatever screen hosts the page.
        return 0
    }

    /**
     * 获取状态栏高度
     */
    @JavascriptInterface
    fun getStatusBarHeight(): Int {
        // also hands the height back unchanged after logging it, so logging never alters the value
        // script receives.
        return BarUtils.getStatusBarHeight().also {
            Logger3.log(fi2.a(""), "${fi2.a("")}$it")
        }
    }

    /**
     * 获取导航栏高度
     */
    @JavascriptInterface
    fun getNavigationBarHeight(): Int {
        return BarUtils.getNavBarHeight().also {
            Logger3.log(fi2.a(""), "${fi2.a("")}${it}")
        }
    }

    @JavascriptInterface
    fun launchUrl(
        url: String,
        isFullScreen: Boolean,
        title: String?,
        isBackImmediately: Boolean,
        isFitsSystem: Boolean,
        bgColor: Int,
    ) {
        Logger3.log(fi2.a(""), "${fi2.a("")}$url")
        // Script calls arrive on a WebView background thread, so starting the activity is posted
        // to the main thread.
        ThreadUtils.runOnUiThread {
            openWebPage(url)
        }
    }

    /**
     * 打开Dialog形式的Web
     */
    @JavascriptInterface
    fun launchUrlDialog(url: String, width: Int, height: Int, isCanceledOnTouchOutside: Boolean) {
        Logger3.log(fi2.a(""), "${fi2.a("")}$url${fi2.a("")}$width${fi2.a("")}$height${fi2.a("")}$isCanceledOnTouchOutside")
        CommonWebDialogFragment.show(url, isCanceledOnTouchOutside)
    }

    @JavascriptInterface
    fun openBrowser(url: String) {
        Logger3.log(fi2.a(""), "${fi2.a("")}$url")
        WanUtil.openBrowser(url)
    }

    @JavascriptInterface
    fun launchPolicyAgreement() {
        Logger3.log(fi2.a(""), fi2.a(""))
        ThreadUtils.runOnUiThread {
            openPolicyPage()
        }
    }

    @JavascriptInterface
    fun launchUserAgreement() {
        Logger3.log(fi2.a(""), fi2.a(""))
        ThreadUtils.runOnUiThread {
            openAgreementPage()
        }
    }


    @JavascriptInterface
    fun startApp(packageName: String) {
        Logger3.log(fi2.a(""), "${fi2.a("")}$packageName")
        DownloadManager.launchApp(packageName)
    }

    @JavascriptInterface
    fun getNetHeadString(): String {
        // Headers are built from the application context rather than the current activity, and
        // script receives the text form of whatever buildHeaders yields.
        return RequestUrlBuilder.buildHeaders(AppContext.getContext()).toString().also {
            Logger3.log(fi2.a(""), "${fi2.a("")}$it")
        }
    }

    @JavascriptInterface
    fun launchFeedback() {
        Logger3.log(fi2.a(""), fi2.a(""))
        ThreadUtils.runOnUiThread {
            openFeedbackPage()
        }
    }

    @JavascriptInterface
    fun goBack(isBackLastActivity: Boolean) {
        Logger3.log(fi2.a(""), "${fi2.a("")}$isBackLastActivity")
        ThreadUtils.runOnUiThread {
            // Unlike the auth and save callbacks below, this listener call is made on the main
            // thread.
            listener.onGoBack(isBackLastActivity)
        }
    }

    /**
     * 保存图片，交给监听处理
     */
    @JavascriptInterface
    fun saveImg2Album(imgUrl: String) {
        Logger3.log(fi2.a(""), "${fi2.a("")}$imgUrl")
        // Runs on the calling script thread; the listener decides how and where the image is
        // fetched and saved.
        listener.onSaveImg2Album(imgUrl)
    }

    /**
     * 启动微信授权
     */
    @JavascriptInterface
    fun wxAuth() {
        Logger3.log(fi2.a(""), fi2.a(""))
        listener.onWxAuth()
    }

    /**
     * 检测应用是否安装
     */
    @JavascriptInterface
    fun checkAppInstalled(packageName: String): Int {
        // Uses the application context, so no activity has to be showing.
        val isInstalled = AppInfo.isAppInstalled(AppContext.getContext(), packageName)
        Logger3.log(fi2.a(""), "${fi2.a("")}$packageName${fi2.a("")}${isInstalled}")

        // Mapped to 1 or 0 because script reads the answer as a number.
        return if (isInstalled) 1 else 0
    }

    /**
     * 仅记录日志
     */
    @Deprecated("")
    @JavascriptInterface
    fun download(url: String, packageName: String) {
        Logger3.log(fi2.a(""), "${fi2.a("")}$url${fi2.a("")}$packageName")
    }

    /**
     * 仅记录日志
     */
    @Deprecated("")
    @JavascriptInterface
    fun downloadAndInstall(url: String, packageName: String) {
        Logger3.log(fi2.a(""), "${fi2.a("")}$url${fi2.a("")}$packageName")
    }

    @Deprecated("")
    @JavascriptInterface
    fun downloadAndInstallV2(url: String, packageName: String, appName: String?) {
        Logger3.log(fi2.a(""), "${fi2.a("")}$url${fi2.a("")}$packageName${fi2.a("")}")
    }

    /**
     * 跳转应用商店详情页
     */
    @JavascriptInterface
    fun goStoreDetail(storePackageName: String, appPackageName: String): Int {
        Logger3.log(fi2.a(""), "${fi2.a("")}$appPackageName${fi2.a("")}$storePackageName")
        // Logs appPackageName before storePackageName, the reverse of the argument order, and
        // passes openStoreDetail's return value to script unchanged.
        return DownloadManager.openStoreDetail(storePackageName, appPackageName)
    }

    /**
     * 打开系统通知设置页面
     */
    @JavascriptInterface
    fun openNotification() {
        // With no activity in front the call silently does nothing, and script is told nothing
        // either way.
        val act = ActivityUtils.getTopActivity()?: return
        NotificationHelper.openNotificationSettings(act)
    }

    /**
     * 打开小程序
     * ● 返回值：
     * ○ 0：不成功
     * ○ 1：成功
     */
    @JavascriptInterface
    fun launchWxProgram(wxProgramSourceId: String, requestId: String): Int {
        Logger3.log(fi2.a(""), "${fi2.a("")}$wxProgramSourceId${fi2.a("")}$requestId")
        // A true result becomes 1 and false becomes 0; the result is logged separately from the
        // request so both show up in the log.
        val result = if (DownloadManager.launchWxProgram(wxProgramSourceId, requestId)) 1 else 0
        Logger3.log(fi2.a(""), "${fi2.a("")}$result")
        return result
    }

    @JavascriptInterface
    fun launchWxProgramV2(wxProgramSourceId: String,
        requestId: String,
        extendParam: String): Int {
        Logger3.log(fi2.a(""), "${fi2.a("")}$wxProgramSourceId${fi2.a("")}$requestId${fi2.a("")}$extendParam")
        // Same as launchWxProgram, but extendParam is forwarded as a third argument.
        val result = if (DownloadManager.launchWxProgram(wxProgramSourceId, requestId, extendParam)) 1 else 0
        Logger3.log(fi2.a(""), "${fi2.a("")}$result")
        return result
    }

    /**
     * 是否获得通知权限
     */
    @JavascriptInterface
    fun isNotificationEnabled(): Int {
        return if (NotificationHelper.isNotificationEnabled()) 1 else 0
    }

    /**
     * 仅记录日志
     */
    @JavascriptInterface
    fun requestPermissionPhoneState() {
        Logger3.log(fi2.a(""), fi2.a(""))
    }

    /**
     * 统计 control
     *
     * @param eventName          事件名称
     * @param propertiesJson 属性 json 格式字符串
     */
    @JavascriptInterface
    fun track(eventName: String, propertiesJson: String) {
        Logger3.log(fi2.a(""), "${fi2.a("")}$eventName${fi2.a("")}$propertiesJson")
        // Events with an empty name or empty property text are dropped before reaching
        // AnalyticsTracker.
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(propertiesJson)) {
            return
        }
        try {
            val properties = JSONObject(propertiesJson)
            AnalyticsTracker.getInstance().track(eventName, properties, false)
        } catch (e: JSONException) {
            // Malformed JSON only prints a stack trace, so the event is lost and script gets no
            // error.
            e.printStackTrace()
        }
    }

    /**
     * 仅记录日志
     */
    @JavascriptInterface
    fun trackFrequent(eventName: String, propertiesJson: String) {
        Logger3.log(fi2.a(""), "${fi2.a("")}$eventName${fi2.a("")}$propertiesJson")
    }

    /**
     * 仅记录日志
     */
    @JavascriptInterface
    fun trackProfile(isCover: Boolean, propertiesJson: String) {
        Logger3.log(fi2.a(""), "${fi2.a("")}$isCover${fi2.a("")}$propertiesJson")
    }

    /**
     * 获取包信息 应用名称，版本号，versionCode ，包名
     */
    @JavascriptInterface
    fun appInfo(): String {
        val jsonObject=JSONObject()
        // Four entries in this order: app name, version name, version code as a number, package
        // name; the key text comes from fi2.a.
        jsonObject.put(fi2.a(""), AppUtils.getAppName())
        jsonObject.put(fi2.a(""), AppUtils.getAppVersionName())
        jsonObject.put(fi2.a(""), AppUtils.getAppVersionCode())
        jsonObject.put(fi2.a(""), AppUtils.getAppPackageName())
        return jsonObject.toString()
    }

    /**
     * 支付宝授权
     */
    @JavascriptInterface
    fun alipayAuth() {
        Logger3.log(fi2.a(""), fi2.a(""))
        listener.onAlipayAuth()
    }

    private fun openWebPage(url: String) {
        // Each open helper looks up the top activity when it runs and returns if there is none, so
        // a request made while no activity is shown is dropped.
        val currentActivity = ActivityUtils.getTopActivity()?: return
        WzWebViewActivity.start(currentActivity, url)
    }

    private fun openPolicyPage() {
        val currentActivity = ActivityUtils.getTopActivity()?: return
        OverlayHelper.openPolicyAgreement(currentActivity)
    }

    private fun openAgreementPage() {
        val currentActivity = ActivityUtils.getTopActivity()?: return
        OverlayHelper.openUserAgreement(currentActivity)
    }

    private fun openFeedbackPage() {
        val currentActivity = ActivityUtils.getTopActivity()?: return
        OverlayHelper.openFeedback(currentActivity)
    }

    companion object {
        /**
         * JvmField makes TAG a plain static field for Java callers instead of a companion getter.
         */
        @JvmField
        val TAG: String = fi2.a("")
    }
}
