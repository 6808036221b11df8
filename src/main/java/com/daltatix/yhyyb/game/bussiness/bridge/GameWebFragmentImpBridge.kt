/*
 * Supplies an implementation of IBridgeInterface in which every method ignores its JSONObject
 * argument and only ever returns a fixed value. Methods with a Unit result have empty bodies, so
 * each call returns at once with no side effect. Query methods return constants: false for
 * Boolean, 0 for Int and an empty string for String. Overloads that take a JsCallback never call
 * it, so no result is delivered through it. No state is held, so calls may come in any order and
 * any number of times with the same outcome.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.JsCallback
import org.json.JSONObject

/**
 * Holds no fields and needs no constructor arguments, so one instance can stand wherever
 * IBridgeInterface is expected without setup. The result never depends on the JSONObject passed,
 * whether it is empty or full.
 */
class GameWebFragmentImpBridge : IBridgeInterface {
    override fun onGameBegin(jsonObject: JSONObject) {
    }

    override fun finishGameLaunch(jsonObject: JSONObject) {
    }

    override fun reportAnswer(jsonObject: JSONObject) {
    }

    /**
     * Both isTest and isDebug answer false regardless of the argument, so a caller that branches
     * on them always takes its non-test, non-debug path.
     */
    override fun isTest(jsonObject: JSONObject): Boolean {
        return false
    }

    override fun isDebug(jsonObject: JSONObject): Boolean {
        return false
    }

    override fun logcat(jsonObject: JSONObject) {
    }

    /**
     * Returns the same empty string for every input rather than reading anything from jsonObject.
     */
    override fun gameDetailInfo(jsonObject: JSONObject): String {
        return ""
    }

    override fun preloadAd(jsonObject: JSONObject) {
    }

    /**
     * This overload does nothing, like preloadAd(jsonObject) above. The JsCallback is never
     * called, so a caller waiting on it receives neither a success nor a failure.
     */
    override fun preloadAd(params: JSONObject, callback: JsCallback) {
    }

    override fun loadAd(params: JSONObject, callback: JsCallback) {
    }

    override fun showAd(jsonObject: JSONObject) {
    }

    override fun displayVideoAd(params: JSONObject, callback: JsCallback) {
    }

    /**
     * The conversion ignores its input: a request for 16 dp gives 0, and spToPx below likewise
     * gives 0 for any sp value, so any size derived from either is 0.
     */
    override fun dpToPx(jsonObject: JSONObject): Int {
        return 0
    }

    override fun spToPx(jsonObject: JSONObject): Int {
        return 0
    }

    /**
     * Like loadAd and displayVideoAd above, getReward returns without touching params or callback,
     * so no reward result is ever reported back.
     */
    override fun getReward(params: JSONObject, callback: JsCallback) {
    }

    override fun setUserAgeVideoType(jsonObject: JSONObject) {
    }

    override fun setUserGenderVideoType(jsonObject: JSONObject) {
    }

        override fun getUserInfo(params: JSONObject, callback: JsCallback) {
        }

        override fun takeOverBackpressed(jsonObject: JSONObject) {
        }

        override fun toast(jsonObject: JSONObject) {
        }

        override fun launchH5Page(jsonObject: JSONObject) {
        }

        override fun showDaoliangPage(jsonObject: JSONObject) {
        }

        override fun speedPassRecordFinish(jsonObject: JSONObject) {
        }

        override fun showAdView(jsonObject: JSONObject) {
        }

        override fun hideAdView(jsonObject: JSONObject) {
        }

        override fun reload(jsonObject: JSONObject) {
        }

        override fun triggerBehavior(jsonObject: JSONObject) {
        }

        /**
         * withdraw and withdrawAll read nothing from params and never call the callback, so a
         * withdrawal request gets no completion, success or error.
         */
        override fun withdraw(params: JSONObject, callback: JsCallback) {
        }

        override fun withdrawAll(params: JSONObject, callback: JsCallback) {
        }

        override fun track(jsonObject: JSONObject) {
        }

        override fun logout(jsonObject: JSONObject) {
        }

        override fun vibrator(jsonObject: JSONObject) {
        }

        override fun getIngotWithdrawHomeInfo(params: JSONObject, callback: JsCallback) {
        }

        override fun webScreenCheckUpload(jsonObject: JSONObject) {
        }

        /**
         * The status bar height and the notch height below both report 0, so an inset computed as
         * their sum is 0 + 0 = 0.
         */
        override fun getStatusBarHeight(jsonObject: JSONObject): Int {
            return 0
        }

        override fun getNotchHeight(jsonObject: JSONObject): Int {
            return 0
        }

        /**
         * Screen resolution, like network state, phead string, device id and clipboard text
         * further down, comes back as the empty string on every call.
         */
        override fun getScreenResolution(jsonObject: JSONObject): String {
            return ""
        }

        override fun getDailyTask(params: JSONObject, callback: JsCallback) {
        }

        override fun getAchievementTask(params: JSONObject, callback: JsCallback) {
        }

        override fun backupUserData(jsonObject: JSONObject) {
        }

        override fun queryBackupData(params: JSONObject, callback: JsCallback) {
        }

        override fun launchFeedbackPage(jsonObject: JSONObject) {
        }

        override fun getNetworkState(jsonObject: JSONObject): String {
            return ""
        }

        override fun getPheadString(jsonObject: JSONObject): String {
            return ""
        }

        override fun getDeviceId(jsonObject: JSONObject): String {
            return ""
        }

        override fun getClipboardText(jsonObject: JSONObject): String {
            return ""
        }

        override fun getCommonFilter(params: JSONObject, callback: JsCallback) {
        }

        /**
         * Both install checks answer false, as do isAdShield and isPrivacyAgree below, so every
         * Boolean query in this class yields false.
         */
        override fun isAliPayInstall(jsonObject: JSONObject): Boolean {
            return false
        }

        override fun isWechatInstall(jsonObject: JSONObject): Boolean {
            return false
        }

        override fun pauseVideo(jsonObject: JSONObject) {
        }

        override fun resumeVideo(jsonObject: JSONObject) {
        }

        override fun playLastVideo(jsonObject: JSONObject) {
        }

        override fun playNextVideo(jsonObject: JSONObject) {
        }

        override fun openWanzhuanWithdraw(jsonObject: JSONObject) {
        }

        /**
         * Copying has no effect, and getClipboardText above still returns the empty string after
         * it.
         */
        override fun copyToClipboard(jsonObject: JSONObject) {
        }

        override fun isAdShield(jsonObject: JSONObject): Boolean {
            return false
        }

        override fun getSystemConfig(params: JSONObject, callback: JsCallback) {
        }

        override fun isPrivacyAgree(jsonObject: JSONObject): Boolean {
            return false
        }

        override fun launchPrivacyPolicy(jsonObject: JSONObject) {
        }

        override fun launchUserProtocol(jsonObject: JSONObject) {
        }

        override fun getLotteryWithdrawInfo(params: JSONObject, callback: JsCallback) {
        }

        override fun launchSdkSettingPage(jsonObject: JSONObject) {
        }

        override fun loadBidAd(params: JSONObject, callback: JsCallback) {
        }

        override fun preloadBidAd(jsonObject: JSONObject) {
        }

        override fun showVideoView(jsonObject: JSONObject) {
        }

        override fun hideVideoView(jsonObject: JSONObject) {
        }

        override fun getUserCoin(params: JSONObject, callback: JsCallback) {
        }

        /**
         * Returns the empty string for any request. saveSpData, clearSpData and removeSpData keep
         * nothing, so a value that is saved and then read back still reads as empty.
         */
        override fun getSpData(jsonObject: JSONObject): String {
            return ""
        }

        override fun saveSpData(jsonObject: JSONObject) {
        }

        override fun setH5Version(jsonObject: JSONObject) {
        }

        override fun registerPublicProperties(jsonObject: JSONObject) {
        }

        override fun uploadGameAction(jsonObject: JSONObject) {
        }

        override fun handleEvent(params: JSONObject, callback: JsCallback) {
        }

        override fun canFreeInsertAd(params: JSONObject, callback: JsCallback) {
        }

        override fun canFreeBannerAd(params: JSONObject, callback: JsCallback) {
        }

        override fun showNoNetworkDialog(jsonObject: JSONObject) {
        }

        override fun canFreeVideoAd(params: JSONObject, callback: JsCallback) {
        }

        override fun checkAntiAddictionPage(params: JSONObject, callback: JsCallback) {
        }

        override fun exitPage(jsonObject: JSONObject) {
        }

        /**
         * The bind checks and the bind actions below never call their callback, so neither a bound
         * nor an unbound answer arrives.
         */
        override fun isAliPayBind(params: JSONObject, callback: JsCallback) {
        }

        override fun isWechatBind(params: JSONObject, callback: JsCallback) {
        }

        override fun bindAliPay(params: JSONObject, callback: JsCallback) {
        }

        override fun bindWechat(params: JSONObject, callback: JsCallback) {
        }

        override fun getCpBallAction(params: JSONObject, callback: JsCallback) {
        }

        override fun getCpBallIndex(params: JSONObject, callback: JsCallback) {
        }

        override fun getProductConfig(params: JSONObject, callback: JsCallback) {
        }

        /**
         * modifyUserCoin changes no balance, and getUserCoin above never reports one, so the two
         * stay consistent only in that both do nothing.
         */
        override fun modifyUserCoin(params: JSONObject, callback: JsCallback) {
        }

        /**
         * The stage and task sync calls keep no record of enter or leave order, so calling
         * syncStageLeave without a prior syncStageEnter behaves the same as a matched pair.
         */
        override fun syncStageEnter(params: JSONObject, callback: JsCallback) {
        }

        override fun syncStageLeave(params: JSONObject, callback: JsCallback) {
        }

        override fun syncTaskBegin(params: JSONObject, callback: JsCallback) {
        }

        override fun syncTask(params: JSONObject, callback: JsCallback) {
        }

        override fun getCourtyardBuildInfo(params: JSONObject, callback: JsCallback) {
        }

        override fun getGameHomeInfo(params: JSONObject, callback: JsCallback) {
        }

        /**
         * postHttp and getHttp send no request, and the callback gets no response or error.
         */
        override fun postHttp(params: JSONObject, callback: JsCallback) {
        }

        override fun getHttp(params: JSONObject, callback: JsCallback) {
        }

        /**
         * Returns the empty string whatever is asked, so the host is the same for every call.
         */
        override fun getHost(jsonObject: JSONObject): String {
            return ""
        }

        override fun getWithdrawRecord(params: JSONObject, callback: JsCallback) {
        }

        override fun getWithdrawHomeInfo(params: JSONObject, callback: JsCallback) {
        }

        override fun downloadApp(params: JSONObject, callback: JsCallback) {
        }

        override fun loadAdView(params: JSONObject, callback: JsCallback) {
        }

        override fun configPush(jsonObject: JSONObject) {
        }

        override fun setVideoQuestionListener(params: JSONObject, callback: JsCallback) {
        }

        override fun ingotWithdraw(params: JSONObject, callback: JsCallback) {
        }

        /**
         * downloadFile, like downloadApp above, starts no transfer and never reports progress or
         * completion through the callback.
         */
        override fun downloadFile(params: JSONObject, callback: JsCallback) {
        }

        override fun clearSpData(jsonObject: JSONObject) {
        }

        /**
         * Removal, like clearSpData above, leaves everything unchanged because the class holds no
         * data to remove.
         */
        override fun removeSpData(jsonObject: JSONObject) {
        }

}
