/*
 * Declares every call a web page can make into native code, with each one taking its arguments as
 * a JSONObject. Results come back in one of two ways: methods with a JsCallback parameter return
 * nothing and deliver their answer through that callback, while methods returning String, Boolean
 * or Int answer synchronously. The @Throws lists make RemoteException and JSONException checked
 * exceptions for Java code, which must catch or declare them, and a Java implementation may throw
 * only the ones listed. Many names, such as the video-question controls, reload and exitPage,
 * reappear in IBridgeCallback with typed parameters instead of JSON.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import android.os.RemoteException
import com.app.JsCallback
import org.json.JSONException
import org.json.JSONObject

/**
 * JS与Native交互
 */
interface IBridgeInterface {
    // region ------------------------------------Ad Ad游戏广告相关------------------------------------

    // 加载游戏的广告
    @Throws(JSONException::class)
    fun loadAd(params: JSONObject, callback: JsCallback)
    // 游戏广告-展示广告
    @Throws(RemoteException::class, JSONException::class)
    fun showAd(jsonObject: JSONObject)

    // 是否可以免激励视频
    fun canFreeVideoAd(params: JSONObject, callback: JsCallback)

    // 是否可以免banner
    fun canFreeBannerAd(params: JSONObject, callback: JsCallback)

    // 是否可以免插屏
    fun canFreeInsertAd(params: JSONObject, callback: JsCallback)

    /**
     * One of two preloadAd overloads; this one returns nothing and takes no callback, so the page
     * cannot learn the outcome, and it is the only overload that declares RemoteException.
     */
    @Throws(RemoteException::class)
    fun preloadAd(jsonObject: JSONObject)

    /**
     * Declares no JSONException, unlike loadAd, so a Java implementation must handle JSON errors
     * inside the method instead of throwing them.
     */
    fun loadBidAd(params: JSONObject, callback: JsCallback)

    /**
     * showAdView and hideAdView form a pair; both are fire-and-forget and declare both checked
     * exceptions.
     */
    @Throws(RemoteException::class, JSONException::class)
    fun showAdView(jsonObject: JSONObject)

    @Throws(RemoteException::class, JSONException::class)
    fun hideAdView(jsonObject: JSONObject)

    @Throws(JSONException::class)
    fun loadAdView(params: JSONObject, callback: JsCallback)

    /**
     * This callback overload of preloadAd declares no exceptions, unlike the JSON-only overload
     * above.
     */
    fun preloadAd(params: JSONObject, callback: JsCallback)

    /**
     * preloadBidAd is fire-and-forget with no declared exceptions, while loadBidAd reports its
     * result through a callback.
     */
    fun preloadBidAd(jsonObject: JSONObject)
    // endregion

    // region ------------------------------------AdAndPageControl 广告相关------------------------------------
    // 加载广告以及显示广告
    fun displayVideoAd(
        jsonObject: JSONObject,
        callback: JsCallback
    )
    // endregion

    // region ------------------------------------AdVideoQuestion 广告视频问题相关------------------------------------
    fun setVideoQuestionListener(jsonObject: JSONObject, callback: JsCallback)
    /**
     * The IBridgeCallback method with the same name takes a plain String, while here the value
     * arrives inside the JSONObject.
     */
    @Throws(RemoteException::class)
    fun setUserAgeVideoType(jsonObject: JSONObject)
    @Throws(RemoteException::class)
    fun setUserGenderVideoType(jsonObject: JSONObject)
    @Throws(RemoteException::class)
    fun playLastVideo(jsonObject: JSONObject)
    @Throws(RemoteException::class)
    fun playNextVideo(jsonObject: JSONObject)
    @Throws(RemoteException::class)
    fun pauseVideo(jsonObject: JSONObject)
    @Throws(RemoteException::class)
    fun resumeVideo(jsonObject: JSONObject)
    /**
     * The IBridgeCallback method with the same name takes an Int index, while this one receives it
     * wrapped in JSON.
     */
    @Throws(RemoteException::class)
    fun reportAnswer(jsonObject: JSONObject)
    // endregion

    // region ------------------------------------ExitUtils 退出相关------------------------------------
    /**
     * H5通知Game已加载完毕
     */
    @Throws(RemoteException::class)
    fun onGameBegin(jsonObject: JSONObject)
    /**
     * Returns its answer as a String synchronously and is one of the few getters that also
     * declares JSONException.
     */
    @Throws(RemoteException::class, JSONException::class)
    fun getNetworkState(jsonObject: JSONObject): String
    @Throws(RemoteException::class)
    fun getHost(jsonObject: JSONObject): String
    /**
     * IBridgeCallback.handleEvent has a default that echoes params back, but this one has no body,
     * so every implementer must write it.
     */
    fun handleEvent(params: JSONObject, callback: JsCallback)

    /**
     * 退出游戏
     */
    @Throws(RemoteException::class)
    fun exitPage(jsonObject: JSONObject)
    @Throws(RemoteException::class)
    fun isDebug(jsonObject: JSONObject): Boolean
    /**
     * vibrator declares no exceptions, so a Java implementation cannot throw RemoteException from
     * it.
     */
    fun vibrator(jsonObject: JSONObject)
    /**
     * The spelling differs from IBridgeCallback.takeOverBackPressed, which takes a Boolean enable
     * flag rather than a JSONObject.
     */
    @Throws(RemoteException::class)
    fun takeOverBackpressed(jsonObject: JSONObject)
    @Throws(RemoteException::class)
    fun configPush(jsonObject: JSONObject)
    // endregion


    // region ------------------------------------Game 游戏相关------------------------------------
    fun getGameHomeInfo(params: JSONObject, callback: JsCallback)
    fun getIngotWithdrawHomeInfo(params: JSONObject, callback: JsCallback)
    @Throws(RemoteException::class)
    fun launchH5Page(jsonObject: JSONObject)
    @Throws(RemoteException::class)
    fun launchPrivacyPolicy(jsonObject: JSONObject)
    @Throws(RemoteException::class)
    fun launchUserProtocol(jsonObject: JSONObject)
    /**
     * IBridgeCallback offers two finishGameLaunch overloads, one empty by default and one with no
     * arguments that must be implemented.
     */
    @Throws(RemoteException::class, JSONException::class)
    fun finishGameLaunch(jsonObject: JSONObject)
    /**
     * Returns its answer synchronously as a String, so a page that needs structured data must
     * parse it itself.
     */
    @Throws(RemoteException::class, JSONException::class)
    fun gameDetailInfo(jsonObject: JSONObject): String

    // endregion

    @Throws(RemoteException::class)
    fun triggerBehavior(jsonObject: JSONObject)
    @Throws(RemoteException::class)
    fun setH5Version(jsonObject: JSONObject)

    // region ------------------------------------KingKong3 金刚3相关------------------------------------
    // 用户行为上报
    @Throws(RemoteException::class)
    fun uploadGameAction(jsonObject: JSONObject)

    // 通用过滤器
    fun getCommonFilter(params: JSONObject, callback: JsCallback)

    // 获取成就任务列表
    fun getAchievementTask(params: JSONObject, callback: JsCallback)

    // 获取每日任务列表
    fun getDailyTask(params: JSONObject, callback: JsCallback)

    // 领取任务奖励
    fun getReward(params: JSONObject, callback: JsCallback)

    // 获取抽奖提现信息
    fun getLotteryWithdrawInfo(params: JSONObject, callback: JsCallback)

    // 获取提现首页信息
    fun getWithdrawHomeInfo(params: JSONObject, callback: JsCallback)

    // 获取提现记录列表
    fun getWithdrawRecord(params: JSONObject, callback: JsCallback)

    // 提现
    fun withdraw(params: JSONObject, callback: JsCallback)

    // 全部提现
    fun withdrawAll(params: JSONObject, callback: JsCallback)

    // 绑定微信
    @Throws(JSONException::class)
    fun bindWechat(params: JSONObject, callback: JsCallback)

    // 查询是否绑定微信
    fun isWechatBind(params: JSONObject, callback: JsCallback)

    // 绑定支付宝
    @Throws(JSONException::class)
    fun bindAliPay(params: JSONObject, callback: JsCallback)

    // 查询是否绑定支付宝
    @Throws(JSONException::class)
    fun isAliPayBind(params: JSONObject, callback: JsCallback)

    // 获取用户信息
    fun getUserInfo(params: JSONObject, callback: JsCallback)

    // 元宝提现
    fun ingotWithdraw(params: JSONObject, callback: JsCallback)

    // 设置数据到sp
    fun saveSpData(jsonObject: JSONObject)

    // 删除sp数据
    fun removeSpData(jsonObject: JSONObject)

    // 从sp获取数据
    fun getSpData(jsonObject: JSONObject): String

    // 备份用户数据
    @Throws(RemoteException::class)
    fun backupUserData(jsonObject: JSONObject)

    // 查询备份的用户数据
    fun queryBackupData(params: JSONObject, callback: JsCallback)

    // 清除所有sp缓存数据
    fun clearSpData(jsonObject: JSONObject)

    // 获取CpBall相关数据
    fun getCpBallIndex(params: JSONObject, callback: JsCallback)

    // CpBall接口
    fun getCpBallAction(params: JSONObject, callback: JsCallback)

    // 获取庭院建筑信息
    fun getCourtyardBuildInfo(params: JSONObject, callback: JsCallback)

    // 展示导量页面
    @Throws(RemoteException::class)
    fun showDaoliangPage(jsonObject: JSONObject)

    // 通用get接口
    fun getHttp(params: JSONObject, callback: JsCallback)

    // 通用post接口
    fun postHttp(params: JSONObject, callback: JsCallback)

    fun getUserCoin(params: JSONObject, callback: JsCallback)

    fun modifyUserCoin(params: JSONObject, callback: JsCallback)

    /**
     * syncTask is the only sync call that declares JSONException; syncTaskBegin, syncStageEnter
     * and syncStageLeave do not.
     */
    @Throws(JSONException::class)
    fun syncTask(params: JSONObject, callback: JsCallback)

    fun syncTaskBegin(params: JSONObject, callback: JsCallback)

    fun syncStageEnter(params: JSONObject, callback: JsCallback)

    fun syncStageLeave(params: JSONObject, callback: JsCallback)

    fun getProductConfig(params: JSONObject, callback: JsCallback)

    fun getSystemConfig(params: JSONObject, callback: JsCallback)
    /**
     * 复制文本到剪贴板
     */
    fun copyToClipboard(jsonObject: JSONObject)

    /**
     * logcat and toast take only a JSONObject and return nothing, so the page gets no
     * confirmation.
     */
    fun logcat(jsonObject: JSONObject)
    fun toast(jsonObject: JSONObject)
    @Throws(RemoteException::class)
    fun showVideoView(jsonObject: JSONObject)
    /**
     * Answered synchronously as a Boolean, unlike the callback-based queries in this interface.
     */
    @Throws(RemoteException::class)
    fun isPrivacyAgree(jsonObject: JSONObject):Boolean
    @Throws(RemoteException::class)
    fun hideVideoView(jsonObject: JSONObject)
    fun webScreenCheckUpload(jsonObject: JSONObject)
    @Throws(RemoteException::class)
    fun logout(jsonObject: JSONObject)

    /**
     * downloadFile reports through a callback, so the page is told the result after the call
     * itself has returned.
     */
    fun downloadFile(params: JSONObject, callback: JsCallback)

    @Throws(RemoteException::class, JSONException::class)
    fun getPheadString(jsonObject: JSONObject): String
    /**
     * 获取屏幕分辨率
     */
    @Throws(RemoteException::class)
    fun getScreenResolution(jsonObject: JSONObject):String
    /**
     * 跳转到游戏提现页面
     */
    @Throws(RemoteException::class)
    fun openWanzhuanWithdraw(jsonObject: JSONObject)
    /**
     * 是否屏蔽广告
     */
    fun isAdShield(jsonObject: JSONObject):Boolean
    /**
     * 跳转sdk设置界面
     */
    @Throws(RemoteException::class)
    fun launchSdkSettingPage(jsonObject: JSONObject)
    /**
     * 检查防沉迷页面
     */
    @Throws(JSONException::class)
    fun checkAntiAddictionPage(params: JSONObject, callback: JsCallback)

    /**
     * IBridgeCallback has a matching empty-by-default hook, onSpeedPassRecordFinish.
     */
    @Throws(RemoteException::class)
    fun speedPassRecordFinish(jsonObject: JSONObject)
    /**
     * 从剪切板获取文本
     */
    fun getClipboardText(jsonObject: JSONObject):String
    /**
     * 注册公共属性
     */
    @Throws(RemoteException::class)
    fun registerPublicProperties(jsonObject: JSONObject)
    // endregion

    // region ------------------------------------Track 统计相关------------------------------------
    @Throws(RemoteException::class)
    fun track(jsonObject: JSONObject)
    // endregion

    // region ------------------------------------WebUtils 网络相关------------------------------------
    /**
     * 是否安装微信
     */
    @Throws(RemoteException::class)
    fun isWechatInstall(jsonObject: JSONObject):Boolean
    /**
     * 是否安装支付宝
     */
    @Throws(RemoteException::class)
    fun isAliPayInstall(jsonObject: JSONObject):Boolean
    fun downloadApp(params: JSONObject, callback: JsCallback)
    @Throws(RemoteException::class)
    fun launchFeedbackPage(jsonObject: JSONObject)
    /**
     * dpToPx and spToPx return Int, so the result is whole pixels; for example 1.5 dp at density
     * 1.5 is 2.25 px, and how that becomes an integer is left to the implementation.
     */
    fun dpToPx(jsonObject: JSONObject):Int
    fun spToPx(jsonObject: JSONObject):Int
    /**
     * Heights such as this one and getNotchHeight come back as Int pixel counts, answered
     * synchronously.
     */
    @Throws(RemoteException::class)
    fun getStatusBarHeight(jsonObject: JSONObject):Int
    /**
     * showNoNetworkDialog and reload have IBridgeCallback versions with no parameters; here each
     * takes a JSONObject.
     */
    @Throws(RemoteException::class)
    fun showNoNetworkDialog(jsonObject: JSONObject)
    @Throws(RemoteException::class)
    fun reload(jsonObject: JSONObject)
    // endregion

    // region ------------------------------------Utils 公共数据赋能------------------------------------
    @Throws(RemoteException::class)
    fun getNotchHeight(jsonObject: JSONObject): Int

    /**
     * Returns its value synchronously as a String, unlike the callback-based user-info queries.
     */
    @Throws(RemoteException::class)
    fun getDeviceId(jsonObject: JSONObject): String

    /**
     * Both isTest and isDebug return a Boolean synchronously, and each declares RemoteException.
     */
    @Throws(RemoteException::class)
    fun isTest(jsonObject: JSONObject): Boolean
    // endregion
}
