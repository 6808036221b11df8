/*
 * Runs the splash startup pipeline and then opens the screen the user should land on. The
 * main-looper handler chains the steps by message: SDK init, scene SDK init, device activation
 * with an unusable-app check, user data loading, flow choice, then flow execution. Each step posts
 * the next message, so every stage runs on the main thread in its own loop turn. The chosen route
 * is kept in mSplashType and the target-game fields, which determineUserFlow writes and
 * executeUserFlow reads. The flow stops before data loading when the unusable check reports
 * onUnusable with isFromActive true.
 */
package com.daltatix.yhyyb.splash

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.app.AccountInfo
import com.app.ActivateCallback
import com.app.AppContext
import com.app.AppSessionManager
import com.app.EmbedGameManager
import com.app.FeatureGate
import com.app.InitCallback
import com.app.InstalledGamesResult
import com.app.LoginCallback
import com.app.LoginData
import com.app.Logger2
import com.app.RewardApi
import com.app.StartupState
import com.app.StringDecoder
import com.app.UserInfo2
import com.app.UserSession
import com.app.DeviceActivateInfo
import com.biz.base.page.AbstractActivity
import com.daltatix.yhyyb.MainApplication
import com.daltatix.yhyyb.databinding.PageGameSplashBinding
import com.daltatix.yhyyb.home.HomeActivity
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatcher
import com.daltatix.yhyyb.oasas.OasasHomeActivity
import com.daltatix.yhyyb.utils.ResourcePreloadManager
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class NewSplashActivity : AbstractActivity<PageGameSplashBinding>() {

    /**
     * Route chosen by determineUserFlow and consumed by executeUserFlow; one of the companion
     * TYPE_SPLASH_* values.
     */
    private var mSplashType : Int = TYPE_SPLASH_NORMAL
    /**
     * Filled only in the OpenGame dispatch branch; executeUserFlow launches a game only when both
     * this and the name are non-empty.
     */
    private var shouldGo2GameId = ""
    private var shouldGo2GameName = ""

    override fun initView() {
    }

    /**
     * Bound to the main looper, so every step below runs on the UI thread whichever thread posted
     * the message.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MessageWhat.MSG_INIT_SCENE_SDK -> {
                    initSceneSdk()
                }
                MessageWhat.MSG_DEVICE_ACTIVATE -> {
                    deviceActivateAndCheckAppUnusable()
                }
                MessageWhat.MSG_DETERMINE_FLOW -> {
                    // The user-info outcome arrives as obj 200 or 500; a missing or non-Int obj
                    // maps to false, which sends the flow to the Oasas branch.
                    determineUserFlow((msg.obj as? Int)?.let { it == 200 } ?: false)
                }
                MessageWhat.MSG_EXECUTE_FLOW -> {
                    executeUserFlow()
                }
            }
        }
    }

    override fun initData() {
       // Both outcomes continue to the scene SDK step, so an init error does not halt startup;
       // only success clears the session and marks it ready first.
       AppContext.initSdk(this, object: InitCallback{
           override fun onSuccess() {
               AppSessionManager.getInstance().clearSession()
               AppSessionManager.getInstance().markReady()
               handler.sendEmptyMessage(MessageWhat.MSG_INIT_SCENE_SDK)
           }

           override fun onError(init_error: Int) {
               handler.sendEmptyMessage(MessageWhat.MSG_INIT_SCENE_SDK)
           }
       })
    }
    override fun onDestroy() {
        super.onDestroy()
        removeX5InitialCallback()
    }
    override fun finish() {
        // 禁用启动页退出动画
        overridePendingTransition(0, 0)

        // Marks the session ready again on exit, covering paths where initSdk never reported
        // success.
        AppSessionManager.getInstance().markReady()

        super.finish()
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameSplashBinding {
        return PageGameSplashBinding.inflate(inflater, container, false)
    }

    private fun removeX5InitialCallback() {
    }

    private fun initSceneSdk() {
        // Posting the activation message only after initSceneSdk returns keeps activation after
        // scene SDK setup.
        MainApplication.initSceneSdk(application, this)
      handler.sendEmptyMessage(MessageWhat.MSG_DEVICE_ACTIVATE)
    }

    private fun deviceActivateAndCheckAppUnusable() {
        val curActivity = this@NewSplashActivity
        AppContext.activateDevice(0) { yp ->
            if (yp.code == 200) {
                // Launch info is recorded only for a 200 activation code, but the flow goes on for
                // any code.
                EmbedGameManager.getInstance().setLaunchInfo(yp.userId, yp.flag())
            }
            Logger2.logNamedEvent(
                String.format(
                    StringDecoder.decode(""),
                    yp.code,
                    yp.userId ?: "",
                    yp.token ?: "",
                    yp.flag()
                )
            )
            AppContext.checkUnusable(curActivity, object : ActivateCallback {
                override fun onUsable() {
                    businessInitial(yp)
                }

                // With isFromActive true nothing calls businessInitial, so no later message is
                // posted and the splash does not navigate from here.
                override fun onUnusable(isFromActive: Boolean) {
                    if (!isFromActive)
                        businessInitial(yp)
                }
            })
        }
    }

    private fun businessInitial(yp: DeviceActivateInfo) {
        Logger2.logNamedEvent(StringDecoder.decode(""))
        // lifecycleScope cancels this work if the activity is destroyed. The async children run on
        // the main dispatcher, so they overlap by suspending on their callbacks rather than on
        // separate threads.
        lifecycleScope.launch {
            // 开始计算时间
            val startGetInfoTimeStamp = SystemClock.elapsedRealtime()
            //获取userinfo
            val isFetchUserInfoSuccess = getUserInfo(yp)
            val getUserSceneJob = async {
                getUserScene()
            }
            val shieldAdHotKeyListJob = async {
                shieldAdHotKeyList()
            }
            val winningIdeaPopGameJob = async {
                winningIdeaPopGame()
            }
            val likeGameClassifyListJob = async {
                likeGameClassifyList()
            }

            // Waiting on all four keeps the flow decision until every callback has written its
            // data into the sessions.
            getUserSceneJob.await()
            shieldAdHotKeyListJob.await()
            winningIdeaPopGameJob.await()
            likeGameClassifyListJob.await()

            // 计算总时间
            val everythingCostTime = SystemClock.elapsedRealtime() - startGetInfoTimeStamp

            // 日志
            Logger2.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""),StringDecoder.decode(""))
                .putLong(StringDecoder.decode(""), everythingCostTime).report()
            //嵌入式游戏初始化
            if(FeatureGate.isEnabled(StringDecoder.decode(""), StringDecoder.decode(""))){
                EmbedGameManager.getInstance().initialize()
            }
            val msg = Message()
            msg.what = MessageWhat.MSG_DETERMINE_FLOW
            msg.obj = if(isFetchUserInfoSuccess) 200 else 500
            handler.sendMessage(msg)
        }
    }


    private fun determineUserFlow(getUserInfoResult:Boolean) {
        // Without an intent the result is Ignore, which takes the preload branch when the
        // user-info check passes.
        val dispatchResult: InnerLaunchDispatcher.DispatchResult = intent?.let {
            InnerLaunchDispatcher.getInstanceLazy().resolveAuxFlow(it)
        } ?: InnerLaunchDispatcher.DispatchResult.Ignore
        // The normal and game routes need a user who is not logged in and a successful user-info
        // fetch; a logged-in user or a failed fetch goes to Oasas.
        if (!UserSession.getInstance().isLoggedIn && getUserInfoResult) {
            if (dispatchResult is InnerLaunchDispatcher.DispatchResult.Skip) {
                Logger2.logNamedEvent(StringDecoder.decode(""))
                mSplashType = TYPE_SPLASH_NORMAL
            } else if (dispatchResult is InnerLaunchDispatcher.DispatchResult.OpenGame) {
                Logger2.logNamedEvent(StringDecoder.decode(""))
                mSplashType = TYPE_SPLASH_GAME
                shouldGo2GameId = dispatchResult.gameAppId
                shouldGo2GameName = dispatchResult.gameName
            } else {
                Logger2.logNamedEvent(StringDecoder.decode(""))
                ResourcePreloadManager.preloadRecommendGamePosters()
                mSplashType = TYPE_SPLASH_NORMAL
            }

          handler.sendEmptyMessage(MessageWhat.MSG_EXECUTE_FLOW)
        } else {
            Logger2.logNamedEvent(StringDecoder.decode(""))
            mSplashType = TYPE_SPLASH_OASAS
            handler.sendEmptyMessage(MessageWhat.MSG_EXECUTE_FLOW)
        }
    }

    private fun executeUserFlow() {
        // Only the normal branch finishes this activity itself.
        when (mSplashType) {
            TYPE_SPLASH_NORMAL -> {
                StartupState.onEnterMain()
                justGotoMainActivity()
            }
            TYPE_SPLASH_OASAS -> OasasHomeActivity.start(this)
            TYPE_SPLASH_GAME ->{
                // A game route without an id or name returns without starting anything.
                if(shouldGo2GameId.isEmpty() || shouldGo2GameName.isEmpty()){
                    return
                }
                else{
                    waitX5OnRunGameStyle(shouldGo2GameId, shouldGo2GameName)
                }
            }
        }
    }

    /**
     * suspendCoroutine throws if a continuation is resumed twice, so each callback below must
     * deliver onResult at most once.
     */
    private suspend fun getUserInfo(yp: DeviceActivateInfo): Boolean = suspendCoroutine { cont ->
        RewardApi.fetchUserInfo( yp.flag(),yp.token, UserInfoCallback(cont));
    }

    private suspend fun getUserScene(): Boolean = suspendCoroutine { cont ->
        RewardApi.fetchOptionalJson(UserSceneCallback(cont))
    }


    private suspend fun shieldAdHotKeyList(): Boolean = suspendCoroutine { cont ->
        RewardApi.fetchInstalledGames(ShieldHotKeyCallback(cont))
    }

    private suspend fun likeGameClassifyList() : Boolean = suspendCoroutine { cont ->
        RewardApi.fetchLikeGameClassifyList(LikeGameCallback(cont))
    }

    /**
     * When user info already exists the fetch is skipped and the coroutine resumes at once with
     * true.
     */
    private suspend fun winningIdeaPopGame(): Boolean = suspendCoroutine { cont ->
        if(!(UserSession.getInstance().hasUserInfo())){
            RewardApi.fetchWinningIdeaPopGame(WinningPopCallback(cont))
        }
        else{
            cont.resume(true)
        }
    }

    class UserInfoCallback(private val cont: Continuation<Boolean>) :
        LoginCallback<LoginData> {
        override fun onResult(success: Boolean, data: LoginData?, code: String?, message: String?) {
            // onLogin receives the data before success is checked, so a failed login passes data
            // that may be null.
            AppSessionManager.getInstance().onLogin(data)
            if (!success) {
                Logger2.logNamedEvent(StringDecoder.decode("") + code + "" + message)
            }
            // The only callback whose resume value reports real success; it decides the 200/500
            // code sent to the flow step.
            cont.resume(success)
        }
    }

    class UserSceneCallback(private val cont: Continuation<Boolean>) :
        LoginCallback<JSONObject> {
        override fun onResult(success: Boolean, data: JSONObject?, code: String?, message: String?) {
            if (success && data != null) {
                UserSession.getInstance().setUserJson(data)
            } else {
                Logger2.logNamedEvent(StringDecoder.decode("") + code + " " + message)
            }
            // Resumes with true even on failure, so a missing scene never blocks or changes the
            // route.
            cont.resume(true)
        }
    }

    class ShieldHotKeyCallback(private val cont: Continuation<Boolean>) :
        LoginCallback<InstalledGamesResult> {
        override fun onResult(success: Boolean, data: InstalledGamesResult?, code: String?, message: String?) {
            if (success && data != null) {
                val hotKeys = data.getHotKeys()
                // The same hot-key list is stored in both AppContext and UserSession; on failure
                // neither is touched and nothing is logged.
                AppContext.getInstance().setShieldAdHotKeys(hotKeys)
                UserSession.getInstance().setShieldAdHotKeys(hotKeys)
                UserSession.getInstance().setShieldAdExtra(data.getExtra())
            }
            cont.resume(true)
        }
    }

    class LikeGameCallback(private val cont: Continuation<Boolean>) :
        LoginCallback<UserInfo2> {
        override fun onResult(success: Boolean, data: UserInfo2?, code: String?, message: String?) {
            // An empty list is treated like a failure and logged, leaving the stored user info
            // unchanged.
            if (success && data != null && !data.list.isEmpty()) {
                AppSessionManager.getInstance().setUserInfo(data)
            }
            else {
                Logger2.logNamedEvent(StringDecoder.decode("") + message)
            }
            cont.resume(true)
        }
    }

    class WinningPopCallback(private val cont: Continuation<Boolean>) :
        LoginCallback<AccountInfo> {
        override fun onResult(success: Boolean, data: AccountInfo?, code: String?, message: String?) {
            if (success && data != null) {
                AppSessionManager.getInstance().setUserProfile(data)
            } else {
                Logger2.logNamedEvent(StringDecoder.decode("") + message)
            }
            cont.resume(true)
        }
    }

    private fun justGotoMainActivity() {
        Log.i(StringDecoder.decode(""), StringDecoder.decode(""))
        // The original intent goes on to the home screen, then the splash finishes.
        HomeActivity.launchAndClearTask(this, intent)
        finish()
    }


    private fun goHomeStyle() {
        // Hides the preload and game containers and shows only the normal layout.
        binding.flPreLoad.visibility = View.GONE
        binding.flGameContainer.visibility = View.GONE
        binding.flNormal.visibility = View.VISIBLE
    }

    private fun waitX5OnRunGameStyle(gameId : String, gameName : String) {
        EmbedGameManager.getInstance().launchGame(gameId, gameName);
    }

    /**
     * Values follow the pipeline order: each handler step posts the next number.
     */
    object MessageWhat {
        const val MSG_INIT_SCENE_SDK = 1
        const val MSG_DEVICE_ACTIVATE = 2
        const val MSG_DETERMINE_FLOW = 3
        const val MSG_EXECUTE_FLOW = 4
    }


    /**
     * Route values stored in mSplashType.
     */
    companion object {
        const val TYPE_SPLASH_NORMAL = 0
        const val TYPE_SPLASH_GAME = 1
        const val TYPE_SPLASH_OASAS = 2

        fun start(context: Context, intent : Intent? = null) {
            // Reusing a caller's intent keeps its extras and action and only changes the target
            // class. NEW_TASK lets a non-activity context start the splash.
            val normalIntent = (intent?.setClass(context, NewSplashActivity::class.java))?: Intent(context, NewSplashActivity::class.java)
            normalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(normalIntent)
        }
    }
}
