/*
 * A Fragment base for a game screen that is also its own bridge callback. After the view is
 * created it runs the subclass bridge setup and then the subclass view setup. It records when the
 * game reports its launch as finished, sends permission requests through PermissionManager, and
 * lets the game take over the back key. When the view is destroyed it releases the bridge, but
 * only if the bridge is a WebBridgeInterfaceImp.
 */
package com.daltatix.yhyyb.game.bussiness.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.app.LaunchInfo
import com.app.Logger
import com.app.PermissionManager
import com.app.Reporter
import com.app.RequestCallback
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeCallback
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeInterface
import com.daltatix.yhyyb.game.bussiness.bridge.WebBridgeInterfaceImp

/**
 *  游戏基类页面
 * */
abstract class GameBaseFragment : Fragment(), IBridgeCallback {

  /**
   * onDestroyView releases this only when it is a WebBridgeInterfaceImp; other implementations are
   * left untouched.
   */
  var bridgeInterface : IBridgeInterface? = null

  abstract fun sensorNeedTimeCy(activity_status: String)

  abstract fun initView()
  abstract fun initBridgeInterface()

  /**
   * 游戏是否开始工作
   */
  var bGameLoaded: Boolean = false

  override fun gameBegin() {
    // The game-begin signal reaches the subclass as a decoded status string passed to
    // sensorNeedTimeCy.
    sensorNeedTimeCy(StringDecoder.decode(""))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // initBridgeInterface runs before initView, so the bridge setup has finished by the time
    // initView runs.
    initBridgeInterface()
    initView()
  }

  override fun getActivityInstance(): Activity? = activity
  override fun getContextInstance(): Context? = context

  override fun isActivityRunning(): Boolean {
    val currentActivity = getActivityInstance()
    // False when the fragment is not attached (null activity), or when the activity is finishing
    // or already destroyed.
    return currentActivity != null && !currentActivity.isFinishing && !currentActivity.isDestroyed
  }

  /**
   * 请求权限
   *
   */
  override fun requestPermission(permissions: Array<String>, callback: RequestCallback?) {
    // Precondition: the fragment must be attached to a FragmentActivity, otherwise the cast below
    // throws.
    PermissionManager.Builder
      .setPermissions(permissions.toList())
      .setCallback(PermissionCallback(callback))
      .request(activity as FragmentActivity)
  }

  override fun finishGameLaunch(launchInfo: LaunchInfo) {
    // Both finishGameLaunch overloads set bGameLoaded; this one also runs the interface's own
    // handling first.
    super.finishGameLaunch(launchInfo)
    bGameLoaded = true
  }

  /**
   * 加载成功
   */
  override fun finishGameLaunch() {
    bGameLoaded = true
  }

  override fun onDestroyView() {
    super.onDestroyView()
    (bridgeInterface as? WebBridgeInterfaceImp)?.dispose()
  }

  private var takeOverBackPressed = false
  override fun takeOverBackPressed(enable: Boolean) {
    // Only onBackPressed reads this flag; it stays false until the bridge enables it.
    takeOverBackPressed = enable
  }

  /**
   * 接管返回键
   */
  open fun onBackPressed(): Boolean {
    // True means handleBackPressed has already run and the press is consumed; false leaves the
    // press to normal back handling.
    return if (takeOverBackPressed) {
      handleBackPressed()
      true
    } else {
      false
    }
  }

  /**
   * Turns PermissionManager results into calls on the optional RequestCallback, logging and
   * reporting each outcome first; a null callback only skips the final notification.
   */
  class PermissionCallback(private val callback: RequestCallback?) : PermissionManager.PermissionCallback {
    override fun onGranted() {
      Logger.log(StringDecoder.decode(""))
      Reporter.track(StringDecoder.decode(""))
      callback?.onSuccess()
    }

    override fun onCancel() {
      Logger.log(StringDecoder.decode(""))
      Reporter.track(StringDecoder.decode(""))
      callback?.onFail()
    }
  }
}
