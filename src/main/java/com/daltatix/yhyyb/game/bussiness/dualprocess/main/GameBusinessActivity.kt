/*
 * Hosts a game screen and mirrors its state to a separate game process over broadcasts. start()
 * packs the game id, name, type and language into the launch intent. onCreate registers a receiver
 * keyed by this instance's toString(), announces that key with the process tag, then requestGame()
 * builds a GameBusinessFragment from the intent extras and swaps it into fragment_container.
 * Lifecycle events, unconsumed touches, finish and game switches are each sent through
 * BroadcastSender tagged with gameProcessTag. A restored instance skips all of this setup.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.app.BroadcastSender
import com.app.DimenUtils
import com.app.Logger2
import com.app.StringDecoder
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.GameContainerActivity
import com.daltatix.yhyyb.game.bussiness.container.GameContainerFragment

@Suppress("PrivateApi")
class GameBusinessActivity : GameContainerActivity() {

    companion object {

        /**
         * Process-wide flag shared by every instance, read and written only through the two
         * accessors below.
         */
        private var isCreate: Boolean = false

        fun isCreate(): Boolean {
            return isCreate
        }

        fun setCreate(isCreate: Boolean) {
            this.isCreate = isCreate
        }

        fun start(
            context: Context,
            gameAppId: String,
            gameAppName: String,
            type: String,
            multilingual: String
        ) {
            context.startActivity(
                Intent(context, GameBusinessActivity::class.java).apply {
                    putExtra(StringDecoder.decode(""), gameAppId)
                    putExtra(StringDecoder.decode(""), gameAppName)
                    putExtra(StringDecoder.decode(""), type)
                    putExtra(StringDecoder.decode(""), multilingual)
                    // NEW_TASK lets callers pass a non-Activity context, such as the application
                    // context, to startActivity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        }
    }

    private var gameBusinessFragment: GameBusinessFragment? = null

    /**
     * Read once, lazily, from the launching intent and empty if absent; onNewIntent does not
     * replace the intent, so the tag stays fixed for this instance's lifetime.
     */
    private val gameProcessTag by lazy {
        intent.getStringExtra(StringDecoder.decode("")).orEmpty()
    }

    private val gameProcessEventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            if ((intent?.action ?: return) == StringDecoder.decode("")) {
                val receiverTag = intent.getStringExtra(StringDecoder.decode(""))
                // Matches only broadcasts addressed to this instance, using the same toString()
                // key that onCreate registers as the filter category.
                if (receiverTag == this@GameBusinessActivity.toString()) {

                }
            }
        }
    }

    @SuppressLint("DiscouragedPrivateApi")
    private fun fixOrientationOnAndroid8(): Boolean {
        // 通过反射将 Activity 的 ActivityInfo 屏幕方向重置为未指定
        return try {
            val field = Activity::class.java.getDeclaredField(StringDecoder.decode(""))
            field.isAccessible = true
            // The safe calls mean the method still returns true when the field exists but holds no
            // ActivityInfo; in that case nothing is changed.
            field.get(this)?.run {
                if (this is ActivityInfo) this else null
            }?.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun initialNormalGame() {

        val gameAppId = intent.getStringExtra(StringDecoder.decode("")).orEmpty()
        val gameAppName = intent.getStringExtra(StringDecoder.decode("")).orEmpty()
        // Unlike the other extras, a missing type falls back to a decoded default rather than an
        // empty string.
        val type = intent.getStringExtra(StringDecoder.decode("")) ?: StringDecoder.decode("")
        val multilingual = intent.getStringExtra(StringDecoder.decode("")).orEmpty()

        // Stores the type on the base container before the fragment is built.
        this.type = type

        Logger2.debug(StringDecoder.decode("") + gameAppId + StringDecoder.decode("") + gameAppName + StringDecoder.decode("") + multilingual)

        gameBusinessFragment = GameBusinessFragment().apply {
            arguments = Bundle().apply {
                putString(StringDecoder.decode(""), type)
                putString(StringDecoder.decode(""), gameAppId)
                putString(StringDecoder.decode(""), gameAppName)
                putString(StringDecoder.decode(""), multilingual)
            }
        }
    }

    private fun notifyGameProcessFinish() {
        BroadcastSender.sendStatus(gameProcessTag)
    }

    private fun requestGame() {
        initialNormalGame()
        gameBusinessFragment?.run {
            // commitAllowingStateLoss lets a later game switch replace the fragment even after the
            // activity state has been saved.
            with (supportFragmentManager.beginTransaction()) {
                replace(R.id.fragment_container, gameBusinessFragment!!)
                commitAllowingStateLoss()
            }
        }
        Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
    }

    public override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return super.dispatchTouchEvent(ev)
        // The event still goes to this window first. Only events it leaves unconsumed are
        // forwarded to the game process. The method then reports true, so callers always see the
        // touch as handled.
        super.dispatchTouchEvent(ev).let { result ->
            if (!result) {
                BroadcastSender.sendTouchEvent(ev, gameProcessTag)
            }
        }
        return true
    }

    override fun finish() {
        super.finish()
        // The game process is told after the finish request, and on every call, whether or not the
        // activity was already finishing.
        notifyGameProcessFinish()
    }

    /**
     * The base class gets no container fragment from here. The game fragment is held in
     * gameBusinessFragment instead.
     */
    override fun getGameFragment(): GameContainerFragment? = null

    override fun onBackPressed() {
        // A null fragment counts as not handled, so the default back behaviour runs.
        if ((gameBusinessFragment?.onBackPressed() ?: false).not()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Runs only on API 26 and before super.onCreate, so the reset orientation is already in
        // place when the base Activity creation runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            val isSuccess = fixOrientationOnAndroid8()
            Logger2.info(StringDecoder.decode("") + isSuccess)
        }

        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            Logger2.info(StringDecoder.decode(""))
            DimenUtils.showToast(this, StringDecoder.decode(""))
            // Finishes only when a provider exists and reports disabled; a null provider leaves
            // the restored activity open but empty.
            if (GameBusinessSdk.adProvider?.isEnabled() == false) {
                finish()
            }
            // No layout, receiver, lifecycle observer or game is set up on this path.
            return
        }

        setContentView(R.layout.wan_game_business_activity_game_business)

        // 获取根主键名称
        val key = this.toString()
        Logger2.log(StringDecoder.decode(""), StringDecoder.decode("") + key)

        // 注册广播接收主键
        val filter = IntentFilter().apply {
            // Scheme, authority (this package) and the per-instance category together mean a
            // broadcast must carry all of them to reach this receiver.
            addAction(StringDecoder.decode(""))
            addDataScheme(StringDecoder.decode(""))
            addDataAuthority(packageName, null)
            addCategory(key)
        }
        // From API 33 a receiver must declare its exported state. NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(gameProcessEventReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(gameProcessEventReceiver, filter)

        // 主键生命周期监听
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart(owner: LifecycleOwner) {
                notifyGameProcessLifecycle(Lifecycle.Event.ON_START)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume(owner: LifecycleOwner) {
                notifyGameProcessLifecycle(Lifecycle.Event.ON_RESUME)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause(owner: LifecycleOwner) {
                notifyGameProcessLifecycle(Lifecycle.Event.ON_PAUSE)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onStop(owner: LifecycleOwner) {
                notifyGameProcessLifecycle(Lifecycle.Event.ON_STOP)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy(owner: LifecycleOwner) {
                notifyGameProcessLifecycle(Lifecycle.Event.ON_DESTROY)
            }

            private fun notifyGameProcessLifecycle(event: Lifecycle.Event) {
                BroadcastSender.sendLifecycleEvent(event, gameProcessTag)
            }
        })

        // The key is announced before the game loads, so the game process can address this
        // instance from the start.
        BroadcastSender.sendLabeled(key, gameProcessTag)
        requestGame()
    }

    override fun onDestroy() {
        super.onDestroy()
        // When onCreate returned early on a restored instance, the receiver was never registered.
        // unregisterReceiver then throws IllegalArgumentException, which is swallowed here.
        try {
            unregisterReceiver(gameProcessEventReceiver)
        } catch (e: Exception) {
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Logger2.info(StringDecoder.decode(""))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger2.debug(StringDecoder.decode("") + intent)
    }

    override fun onOpenOtherGame(gameAppId: String, gameAppName: String) {
        // Only id and name are overwritten. requestGame rereads the intent, so type and language
        // carry over from the original launch into the replacement fragment.
        intent.putExtra(StringDecoder.decode(""), gameAppId)
        intent.putExtra(StringDecoder.decode(""), gameAppName)
        requestGame()
        BroadcastSender.sendTriple(gameAppId, gameAppName, gameProcessTag)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Logger2.info(StringDecoder.decode("") + level)
    }
}
