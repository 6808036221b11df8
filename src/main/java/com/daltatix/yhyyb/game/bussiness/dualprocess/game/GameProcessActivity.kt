/*
 * Hosts a game inside a fragment and reacts to broadcasts addressed only to this activity
 * instance. initData registers a receiver whose filter category and target check both use the
 * activity's toString value, then launches GameBusinessActivity with that same value. Incoming
 * events replay touches, forward URLs and lifecycle flags to GameProcessViewModel, finish the
 * activity, or switch games. Switching rewrites this activity's own intent extras, and refreshGame
 * then rebuilds GameProcessFragment from them. A Koin scope keyed by the same value lives from
 * onCreate to onDestroy, as does a foreground service started once the main looper goes idle.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import com.biz.base.page.AbstractActivity
import com.app.AnalyticsLogger
import com.app.GameLogger
import com.app.GameLoggerFactory
import com.app.StringDecoder
import com.app.Timing
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessActivityGameProcessWebBinding
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBusinessActivity
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

class GameProcessActivity : AbstractActivity<WanGameBusinessActivityGameProcessWebBinding>() {


    /**
     * Created in onCreate and closed and cleared in onDestroy, so it is null before creation and
     * after destruction.
     */
    private var koinScope: Scope? = null

    /**
     * Holds the fragment most recently built by createGameEnvironment; each refresh replaces it.
     */
    private var gameProcessFragment: GameProcessFragment? = null

    private val mainProcessEventReceiver = object : BroadcastReceiver() {

        override fun onReceive(
            context: Context?,
            intent: Intent?
        ) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            if (intent == null) return
            val instance = this@GameProcessActivity
            // Drops any broadcast whose action differs or whose target extra is not this
            // activity's toString value, so events meant for another instance are ignored.
            if (intent.action != StringDecoder.decode("") || intent.getStringExtra(StringDecoder.decode("")) != instance.toString()) {
                return
            }
            val eventType = intent.getStringExtra(StringDecoder.decode(""))
            when (eventType) {
                StringDecoder.decode("") -> {
                    // The extra must be a MotionEvent; anything else or a missing extra ends
                    // handling, and a valid event is fed through this activity's normal touch
                    // dispatch.
                    val event = intent.getParcelableExtra<Parcelable>(StringDecoder.decode("")) as? MotionEvent ?: return
                    instance.dispatchTouchEvent(event)
                }

                StringDecoder.decode("") -> {
                    val url = intent.getStringExtra(StringDecoder.decode("")).orEmpty()
                    AnalyticsLogger.log(StringDecoder.decode("") + url)
                    GameProcessViewModel.of(instance).notifyLifecycle(url)
                }

                StringDecoder.decode("") -> {
                    AnalyticsLogger.log(StringDecoder.decode(""))
                    instance.finish()
                }

                StringDecoder.decode("") -> {
                    val url = intent.getStringExtra(StringDecoder.decode("")).orEmpty()
                    AnalyticsLogger.log(StringDecoder.decode("") + url)
                    // A blank or missing URL is logged but never loaded.
                    if (url.isBlank()) return

                    AnalyticsLogger.info(StringDecoder.decode(""), StringDecoder.decode(""))
                    GameProcessViewModel.of(instance).loadUrl(url)
                }

                StringDecoder.decode("") -> {
                    // Defaults to false when the extra is absent, so a bare event reports
                    // background.
                    val isForeground = intent.getBooleanExtra(StringDecoder.decode(""), false)
                    AnalyticsLogger.log(StringDecoder.decode("") + isForeground)
                    GameProcessViewModel.of(instance).notifyGameLifecycle(isForeground)
                }

                StringDecoder.decode("") -> {
                    AnalyticsLogger.info(StringDecoder.decode(""), StringDecoder.decode(""))
                    // Registers with whatever tag was last stored, which is empty until the tag
                    // event has arrived.
                    GameProcessViewModel.of(instance).gameBusinessRegister(gameBusinessTag)
                }

                StringDecoder.decode("") -> {
                    if (GameBusinessGameProcessSdk.isHostAvailable()) {
                        throw IllegalStateException(StringDecoder.decode(""))
                    }
                }

                StringDecoder.decode("") -> {
                    val gameAppId = intent.getStringExtra(StringDecoder.decode("")).orEmpty()
                    val gameAppName = intent.getStringExtra(StringDecoder.decode("")).orEmpty()
                    // Both id and name must be non-empty; otherwise only a log line is written and
                    // the current game keeps running.
                    if (gameAppId.isEmpty() || gameAppName.isEmpty())
                        return AnalyticsLogger.log(StringDecoder.decode(""))
                    AnalyticsLogger.info(StringDecoder.decode(""), StringDecoder.decode("") + gameAppId + " " + gameAppName)
                    // switchGame must come first, because refreshGame rebuilds the fragment from
                    // the intent extras that switchGame overwrites.
                    instance.switchGame(gameAppId, gameAppName)
                    instance.refreshGame()
                }

                StringDecoder.decode("") -> {
                    // Stores the new tag and then rebuilds the game, so the next registration uses
                    // this value.
                    gameBusinessTag = intent.getStringExtra(StringDecoder.decode("")).orEmpty()
                    instance.toString().let { businessTag ->
                        instance.gameBusinessTag = gameBusinessTag
                        AnalyticsLogger.info(
                            StringDecoder.decode(""),
                            StringDecoder.decode("") + gameBusinessTag
                        )
                    }
                    instance.refreshGame()
                }

                else -> return
            }
        }
    }


    /**
     * Starts empty and changes only through the tag broadcast.
     */
    private var gameBusinessTag = ""

    /**
     * Builds a new GameProcessFragment from the current intent extras each time. The two check
     * flags default to false when absent.
     */
    private fun createGameEnvironment() {
        val fragment = GameProcessFragment()
        val bundle = Bundle().apply {
            putString(KEY_GAME_ID, getGameAppId())
            putString(KEY_GAME_NAME, getGameAppName())
            putBoolean(KEY_CHECK_WEB_SCREEN, intent.getBooleanExtra(KEY_CHECK_WEB_SCREEN, false))
            putBoolean(KEY_CHECK_WEB_SCREEN_UPLOAD, intent.getBooleanExtra(KEY_CHECK_WEB_SCREEN_UPLOAD, false))
            putString(
                StringDecoder.decode(""),
                getRunType()
            )
        }
        fragment.arguments = bundle
        gameProcessFragment = fragment
        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state, as can happen when a broadcast arrives in the background, at the cost of the swap
        // not being kept in saved state.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * Both getters read the live intent, so they return the values switchGame wrote last, or an
     * empty string if none exist.
     */
    private fun getGameAppId(): String = intent.getStringExtra(KEY_GAME_ID).orEmpty()

    private fun getGameAppName(): String = intent.getStringExtra(KEY_GAME_NAME).orEmpty()

    /**
     * Falls back to a fixed decoded default when the extra is missing.
     */
    private fun getRunType(): String = intent.getStringExtra(StringDecoder.decode(""))
        ?: StringDecoder.decode("")

    /**
     * Resets the registration flow before the fragment is replaced, so the new game goes through
     * registration again. The timing record is written only if a logger is registered under this
     * activity's toString value.
     */
    private fun refreshGame() {
        GameProcessViewModel.of(this).resetGameBusinessRegisterFlow()
        createGameEnvironment()
        GameLoggerFactory.find(this.toString())?.record(
            Timing.create(
                getGameAppId(),
                getGameAppName()
            )
        )
    }

    /**
     * Overwrites the activity's intent in place; it does not trigger a reload by itself.
     */
    private fun switchGame(gameAppId: String, gameName: String) {
        intent.putExtra(KEY_GAME_ID, gameAppId)
        intent.putExtra(KEY_GAME_NAME, gameName)
    }

    override fun finish() {
        super.finish()
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): WanGameBusinessActivityGameProcessWebBinding =
        WanGameBusinessActivityGameProcessWebBinding.inflate(inflater, container, false)

    /**
     * The receiver is registered before GameBusinessActivity is started. The same toString value
     * serves as the filter category and is passed on as multilingual, tying broadcasts to this
     * instance.
     */
    override fun initData() {
        val businessTag = toString()
        AnalyticsLogger.info(StringDecoder.decode(""),StringDecoder.decode("") +  businessTag)
        val mainProcessEventAction = StringDecoder.decode("")
        val broadcastReceiver = mainProcessEventReceiver
        val intentFilter = IntentFilter().apply {
            addAction(mainProcessEventAction)
            // Besides the action, a matching broadcast must carry an intent with this data scheme,
            // this app's package as authority, and the instance category.
            addDataScheme(StringDecoder.decode(""))
            addDataAuthority(packageName, null)
            addCategory(businessTag)
        }
        // From API 33 the not-exported flag keeps other apps' broadcasts out; older versions use
        // the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(broadcastReceiver, intentFilter)
        GameBusinessActivity.start(
            context = this,
            gameAppId = getGameAppId(),
            gameAppName = getGameAppName(),
            type = getRunType(),
            multilingual = businessTag
        )
    }

    override fun initView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets the window extend beyond the screen bounds; the flag is added before
        // super.onCreate.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        super.onCreate(savedInstanceState)
        // Looper.getQueue exists only from API 23. The idle handler returns false, so it runs once
        // on the first idle pass and is then removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mainLooper.queue.addIdleHandler {
                AnalyticsLogger.log(StringDecoder.decode(""))
                GameProcessForegroundService.start(this)
                return@addIdleHandler false
            }
        }
        // The scope id is this activity's toString value, the same key used for the receiver and
        // the logger lookup.
        koinScope = getKoin().createScope(toString(), named(StringDecoder.decode("")))
    }

    /**
     * Undoes onCreate and initData: it unregisters the receiver, closes and clears the scope, and
     * stops the foreground service.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mainProcessEventReceiver)
        koinScope?.close()
        koinScope = null
        GameProcessForegroundService.stop(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        AnalyticsLogger.warn(StringDecoder.decode(""))
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        AnalyticsLogger.log(StringDecoder.decode("") + intent)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Logs the trim level only; no memory is released here.
        AnalyticsLogger.warn(StringDecoder.decode("") + level)
    }

    companion object {

        @JvmField
        val KEY_GAME_ID = StringDecoder.decode("")
        @JvmField
        val KEY_GAME_NAME = StringDecoder.decode("")
        @JvmField
        val KEY_CHECK_WEB_SCREEN = StringDecoder.decode("")
        @JvmField
        val KEY_CHECK_WEB_SCREEN_UPLOAD = StringDecoder.decode("")

        /**
         * Each argument is stored as an extra. NEW_TASK is added so that a context which is not an
         * activity can start this screen.
         */
        fun start(
            context: Context,
            gameAppId: String,
            gameName: String,
            businessType: String,
            checkWebScreen: Boolean,
            checkWebScreenUpload: Boolean
        ) {
            context.startActivity(
                Intent(context, GameProcessActivity::class.java).apply {
                    putExtra(StringDecoder.decode(""), gameAppId)
                    putExtra(StringDecoder.decode(""), gameName)
                    putExtra(StringDecoder.decode(""), businessType)
                    putExtra(StringDecoder.decode(""), checkWebScreen)
                    putExtra(StringDecoder.decode(""), checkWebScreenUpload)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        }
    }
}

/**
 * Declares a Koin scope under the given qualifier in which GameLogger is scoped: one instance per
 * scope, discarded when that scope closes.
 */
val gameProcessModule = module {
    scope(named(StringDecoder.decode(""))) {
        scoped {
            GameLogger()
        }
    }
}
