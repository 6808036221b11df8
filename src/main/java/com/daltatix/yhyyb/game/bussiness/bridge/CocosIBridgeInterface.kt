/*
 * The calls a game page can make through the JavaScript bridge. Each method takes the call's JSON
 * arguments and either returns its answer at once or, for the two methods that take a
 * CompletionHandler, answers later through the handler. Only updateHealthValue has a body, an
 * empty default, so an implementation may leave it out; it must implement every other method.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

/**
 * The calls of the Cocos-era game pages that the bridge still answers (most of them as no-ops).
 */
interface CocosIBridgeInterface {
    fun modifyDataFile(jsonObject: JSONObject)

    /**
     * The JSON may be null here, and also in updateHealthValue, isAppInstall, justActivityType and
     * ReqUserInfo, so implementations must not read it unchecked.
     */
    fun isAppDownloading(jsonObject: JSONObject?): Boolean

    fun updateHealthValue(jsonObject: JSONObject?) {
    }

    fun isAppInstall(jsonObject: JSONObject?): Boolean

    fun getAdheadString(): String

    fun executeDownloadTask(jsonObject: JSONObject)

    fun getLiuHaiHeight(jsonObject: JSONObject): Int

    fun getBottomBannerHeight(jsonObject: JSONObject): Int

    fun getAppName(): String

    fun toNewIdiomAnswer(jsonObject: JSONObject)

    fun showWithdrawRule(jsonObject: JSONObject)

    fun showPrivacyPolicy(jsonObject: JSONObject)

    fun updateSignInStatus(jsonObject: JSONObject)

    fun showUserProtocol(jsonObject: JSONObject)

    fun recordLog(jsonObject: JSONObject)

    fun hideBannerAdView(jsonObject: JSONObject)

    fun loadBannerAdView(jsonObject: JSONObject)

    fun showBannerAdView(jsonObject: JSONObject)

    fun vibrate(jsonObject: JSONObject)

    fun showSharePage(jsonObject: JSONObject)

    fun isNotificationEnabled(jsonObject: JSONObject): Boolean

    fun startNotificationSetting(jsonObject: JSONObject)

    fun setKeyIsEnergyFull(jsonObject: JSONObject)

    fun isCalendarPermissionGranted(jsonObject: JSONObject): Boolean

    fun addCalendarRemind(jsonObject: JSONObject)

    fun deleteCalendarRemind(jsonObject: JSONObject)

    fun showCustomerService(jsonObject: JSONObject)

    /**
     * The result goes back through the handler, not a return value, so the answer can arrive after
     * this method returns.
     */
    fun requestCalendarPermission(jsonObject: JSONObject, cocosCompletionHandler: CompletionHandler<String>)

    fun downloadNewVersionApk(jsonObject: JSONObject)

    fun notifyConfig(jsonObject: JSONObject)

    fun justActivityType(jsonObject: JSONObject?): Int

    /**
     * This method also answers through the handler, and its JSON may be null.
     */
    fun ReqUserInfo(jsonObject: JSONObject?, cocosCompletionHandler: CompletionHandler<String>)

    fun isStartClosed(jsonObject: JSONObject): Boolean

    fun retryToken(jsonObject: JSONObject)

    fun enableOnBackpressed(jsonObject: JSONObject)

    fun isNetworkConnected(jsonObject: JSONObject): Boolean

    fun exitGameForOnlineOverHour(jsonObject: JSONObject)

    fun cancelAccount(jsonObject: JSONObject)

    fun createRequestHeaderStr(): String

    fun exitGame(jsonObject: JSONObject)

    fun isTestServer(jsonObject: JSONObject): Boolean

    fun launchSceneSdkPage(jsonObject: JSONObject)

    fun setVibrator(jsonObject: JSONObject)

    fun signRequestBody(jsonObject: JSONObject): String

    fun loadBannerAd(params: JSONObject)
}
