/*
 * A game container fragment for business callers whose behaviour depends on a run type read from
 * its arguments. For one run type, exiting closes the ad provider instead of the normal exit, and
 * an error during the first game load closes the provider once and marks the load failed instead
 * of showing the error view. When the view is created it starts loading and, for two game types,
 * builds a session from URL and pool id arguments and dispatches it through the bridge proxy. The
 * video, dialog and answer hooks are empty overrides.
 */
package com.daltatix.yhyyb.game.bussiness.fragment

import android.os.Bundle
import android.view.View
import com.app.JsCallback
import com.app.SessionConfig2
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.GameContainerFragment

/**
 * 业務方使用的游戏容器
 * */
class GameBusinessFragment : GameContainerFragment() {

  /**
   * 打开页面类型
   */
  private val runType: String by lazy {
    // Read on first access only; falls back to a decoded default when the arguments or the key are
    // missing.
    arguments?.getString(StringDecoder.decode("")) ?: StringDecoder.decode("")
  }

  /**
   * Makes the first-load error path run at most once per fragment instance.
   */
  private var hasError = false

  override fun exitPage() {
    if (runType == StringDecoder.decode("")) {
      GameBusinessSdk.adProvider?.close()
    } else {
      super.exitPage()
    }
  }

  override fun needSplashAd(): Boolean {
    // No splash ad while the ad provider reports ready; otherwise one is shown unless the run type
    // matches.
    if (GameBusinessSdk.adProvider?.isReady() == true) {
      return false
    }
    return runType != StringDecoder.decode("")
  }

  override fun showNoNetworkDialog() {
  }

  override fun setUserGenderVideoType(userGender: String) {
  }

  override fun setUserAgeVideoType(userAge: String) {
  }

  override fun hideVideoView() {
  }

  override fun showVideoView() {
  }

  override fun reportAnswer(index: Int) {
  }

  override fun setVideoQuestionListener(callback: JsCallback) {
  }

  override fun playNextVideo() {
  }

  override fun playLastVideo() {
  }

  override fun resumeVideo() {
  }

  override fun pauseVideo() {
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Loading starts even when the arguments match no game type and nothing is dispatched.
    startLoading()

    arguments?.run {
      val gameType = this.getString(StringDecoder.decode(""))
      if (gameType == StringDecoder.decode("") || gameType == StringDecoder.decode("")) {
        startRecordFirstLoadTime()
        // A missing URL or pool id becomes an empty string, so SessionConfig2.create never
        // receives null.
        val gameUrl = this.getString(StringDecoder.decode("")) ?: ""
        val poolId = this.getString(StringDecoder.decode("")) ?: ""
        val sm = SessionConfig2.create(gameUrl, poolId)
        bridgeInterfaceProxy.dispatchGameRequest(gameType, sm)
      }
    }
  }

  override fun showErrorView() {
    if (runType == StringDecoder.decode("")) {
      if (isFirstLoadGame) {
        if (hasError) {
          return
        } else if (activity == null) {
          return
        }
        GameBusinessSdk.adProvider?.close()
        // Set before markLoadError, so any further error returns early at the check above.
        hasError = true
        super.markLoadError()
      } else {
        super.showErrorView()
      }
    } else {
      super.showErrorView()
    }
  }
}
