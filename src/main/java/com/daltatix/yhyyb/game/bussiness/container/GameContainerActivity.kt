/*
 * Base activity that hosts a game and gives each instance its own Koin scope, keyed by the
 * activity's toString(). onCreate hides the navigation bar, starts collecting open-other-game
 * events from the shared view model, and creates the scope. A game switch tears down every
 * per-instance helper found under that same key, recreates the scope, clears a global setting and
 * hands the target game to the subclass. A touch-down refreshes a statistician's start time.
 * Finishing, or a back press the game fragment does not consume, also clears the setting, and
 * onDestroy releases the scope and the helpers.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.BarUtils
import com.app.AppLogger
import com.app.GameLoggerFactory
import com.app.SettingsHelper
import com.app.StatisticianLocator
import com.app.StringDecoder
import com.app.ViewTrackerFactory
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

abstract class GameContainerActivity : AppCompatActivity() {
    companion object {
        // 游戏启动类型：启动屏
        @JvmField
        val TYPE_GAME_SPLASH: String = StringDecoder.decode("")

        // 游戏启动类型：普通
        @JvmField
        val TYPE_GAME_NORMAL: String = StringDecoder.decode("")

        @JvmField
        val TYPE_GAME_TEST: String = StringDecoder.decode("")

        @JvmField
        val KEY_RUN_TYPE: String = StringDecoder.decode("")

        // 游戏id
        @JvmField
        val KEY_GAME_ID: String = StringDecoder.decode("")

        // 游戏名称
        @JvmField
        val KEY_GAME_NAME: String = StringDecoder.decode("")

        // 游戏测试url
        @JvmField
        val KEY_GAME_TEST_URL: String = StringDecoder.decode("")
    }

    var type = ""

    /**
     * Null until createKoinScope runs, and null again after destroyKoinScope; it is created in
     * onCreate and recreated on every game switch.
     */
    private var koinScope: Scope? = null

    private fun createKoinScope() {
        // 为当前gameContainerActivity独立创建一个koinScope
        koinScope = getKoin().createScope(this.toString(), named(StringDecoder.decode("")))
    }

    private fun destroyKoinScope() {
        // Each lookup may return null, so a cleanup step is skipped when no helper exists for this
        // key.
        getGameEventQueue(this.toString())?.clear()
        getPropsSceneManager(this.toString())?.reset()
        StatisticianLocator.findStatistician(this.toString())?.reset()
        ViewTrackerFactory.findViewTracker(this.toString())?.release()
        GameLoggerFactory.find(this.toString())?.flush()
        koinScope?.close()
        // Clearing the field means a later call, such as onDestroy after a switch, only repeats
        // the null-safe steps.
        koinScope = null
    }

    internal fun openOtherGame(openOtherGameEvent: GameContainerViewModel.OpenOtherGameEvent) {
        val currentGameAppId = openOtherGameEvent.currentRequest.name
        val currentGameAppName = openOtherGameEvent.currentRequest.label
        val targetGameAppId = openOtherGameEvent.targetRequest.name
        val targetGameAppName = openOtherGameEvent.targetRequest.label
        AppLogger.log(StringDecoder.decode("") + currentGameAppId + "-" + currentGameAppName + StringDecoder.decode("") + targetGameAppId + "-" + targetGameAppName)
        // Destroy must come before create because both use the same toString() id; creating first
        // would reuse the id of a scope that is still open.
        this.destroyKoinScope()
        this.createKoinScope()
        this.removeGlobalCrowdParam()
        this.onOpenOtherGame(targetGameAppId, targetGameAppName)
    }

    abstract fun onOpenOtherGame(gameAppId: String, gameAppName: String)

    abstract fun getGameFragment(): GameContainerFragment?

    private fun removeGlobalCrowdParam() {
        SettingsHelper.removeParam(StringDecoder.decode(""))
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 底部虚拟按键全屏
        BarUtils.setNavBarVisibility(this, false)
        // Collection runs in lifecycleScope, so it is tied to this activity's lifecycle, and each
        // emitted event runs openOtherGame.
        lifecycleScope.launch {
            GameContainerViewModel.getInstance(this@GameContainerActivity)
                .openOtherGameFlow
                .collect {
                    this@GameContainerActivity.openOtherGame(it)
                }
        }
        createKoinScope()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN refreshes this instance's start time; every event, including a null
            // one, still goes to the normal dispatch.
            StatisticianLocator.findStatistician(this.toString())?.refreshStartTime()
        }

        return super.dispatchTouchEvent(ev)
    }

    public override fun onDestroy() {
        super.onDestroy()
        destroyKoinScope()
    }

    override fun finish() {
        super.finish()
        // The param is removed on finish as well as on back, so both exit paths clear it.
        removeGlobalCrowdParam()
    }

    override fun onBackPressed() {
        // If the fragment returns true, it has consumed the press: the activity stays open and the
        // param is kept. If it returns false, or no fragment exists, the default back handling
        // runs and the param is removed.
        getGameFragment()?.let {
            if (!it.onBackPressed()) {
                super.onBackPressed()
                removeGlobalCrowdParam()
            }
            return
        }
        super.onBackPressed()
        removeGlobalCrowdParam()
    }
}
