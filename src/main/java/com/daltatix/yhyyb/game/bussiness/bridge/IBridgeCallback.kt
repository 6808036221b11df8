/*
 * Declares the hooks for game loading and launch results, ad video show and hide, video-question
 * playback, back-press and page control, JavaScript evaluation, and access to the Activity,
 * Context, root view and feed-ad container. Members with a body are optional defaults (mostly
 * empty, plus a few fixed answers), so an implementer overrides only the ones it needs. Bodyless
 * ones such as finishGameLaunch(), gameBegin and evaluateJavascript must be written by every
 * implementing class. The four getters return nullable types, so callers must cope with null.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.app.GameConfig
import com.app.JsCallback
import com.app.LaunchResult
import com.app.PermissionCallback
import com.app.RewardAmount
import com.app.SessionConfig
import com.app.SessionData
import com.app.SyncTaskEndInfo
import com.app.WebRequest
import org.json.JSONObject

interface IBridgeCallback {
    // region ------------------------------------Load Game 加载 Game------------------------------------
    fun launchH5Page(jsonObject: JSONObject): Boolean {
        // When not overridden, every request to open an H5 page answers false.
        return false
    }

    /**
     * Two overloads with different rules: this LaunchResult form is an empty default, while the
     * no-argument form below has no body and must be implemented; neither one calls the other.
     */
    fun finishGameLaunch(result: LaunchResult) {}
    fun finishGameLaunch()

    fun onCreateWebRequestCall(webRequest: WebRequest?) {}
    fun onRequestGameSuccess(config: GameConfig) {}
    /**
     * Both code and message are non-null, so an implementation can use them without null checks.
     */
    fun onRequestGameFailed(code: String, message: String) {}
    // endregion

    // region ------------------------------------AD 广告相关------------------------------------
    fun showVideoView()
    /**
     * Unlike the reward hook below, showVideoView and hideVideoView have no default and must be
     * implemented.
     */
    fun hideVideoView()

    /**
     * The default body is empty, so a reward reported here is dropped unless an implementer
     * overrides it.
     */
    fun onVideoAdGetReward(rewardAmount: RewardAmount) {}
    // endregion

    // region ------------------------------------Ad Video Question 广告视频相关-------------------------------------
    fun setVideoQuestionListener(callback: JsCallback)

    fun playLastVideo()
    fun playNextVideo()
    fun pauseVideo()
    fun resumeVideo()
    fun reportAnswer(index: Int)
    fun setUserAgeVideoType(userAge: String)
    fun setUserGenderVideoType(userGender: String)
    // endregion

    // region ------------------------------------System 系统相关------------------------------------
    fun handleBackPressed()
    fun reload()
    fun showNoNetworkDialog()
    /**
     * The callback is nullable, so an implementation must handle a permission request that has
     * nobody waiting for its result.
     */
    fun requestPermission(permissions: Array<String>, callback: PermissionCallback?)
    // endregion

    // region ------------------------------------Window and Screen 窗口和屏幕相关------------------------------------
    fun exitPage()
    /**
     * One Boolean toggles the back-press takeover on or off rather than having separate enable and
     * disable calls.
     */
    fun takeOverBackPressed(enable: Boolean)
    // endregion

    // region ------------------------------------Evaluate Js 执行 Js------------------------------------
    fun evaluateJavascript(evaluateValue: String)
    // endregion

    // region ------------------------------------State 页面或容器状态------------------------------------
    fun isActivityRunning(): Boolean
    // endregion

    // region ------------------------------------GetValue 获取一些数值------------------------------------
    fun getActivityInstance(): Activity?
    fun getContextInstance(): Context?
    fun getRootView(): View?

    fun getFeedAdContainer(): ViewGroup?
    // endregion

    fun onArpuThresholdReached(isReached: Boolean) {

    }

    /**
     * The default sends the incoming params straight back through the callback unchanged, so
     * without an override the caller receives its own request as the answer.
     */
    fun handleEvent(params: JSONObject, callback: JsCallback) {
        callback.callback(params)
    }

    fun showErrorViewFromGP() {}

    fun hideErrorViewFromGP() {}

    /*************Main Action Callback**************/
    /**
     * 加载开始
     */
    fun onLoadingBegin(config: GameConfig, isFirstLoad: Boolean) {}
    /**
     * 开始加载游戏
     */
    fun startLoadGame() {}

    /**
     * 触发加载游戏时回调
     */
    fun onLoadGame(config: GameConfig){}

    /**
     * Unlike the loading hooks around it, gameBegin has no default body, so every implementer must
     * supply it.
     */
    fun gameBegin()

    /*************End**************/


    /*************Speed Pass**************/

    /**
     * 离线包下载进度
     */
    fun onDownloadOfflinePackageProgress(progress: Float) {}

    /**
     * The three sync-task hooks are empty by default and carry typed data (SessionData,
     * SyncTaskEndInfo, SessionConfig) rather than raw JSON.
     */
    fun onSyncTaskBegin(sessionData: SessionData) {}

    fun onSyncTaskEnd(syncTaskEndInfo: SyncTaskEndInfo) {}

    fun onSyncTaskSuccess(sessionConfig: SessionConfig) {}
    /*************Speed Pass End**************/

    /*************Speed Record**************/
    /**
     * 全速前进记录完成
     * */
    fun onSpeedPassRecordFinish(){}
    /*************Speed Record End**************/


}
