/*
 * Receives an intent with a dispatch type, a components type and a JSON-encoded GameSwitchEvent,
 * as built by createIntent, and forwards it to the right screen. On creation and on every new
 * intent, executeIntentData defers its work to the decor view's message queue, logs an event and
 * rejects intents that have no dispatch type. Otherwise it reports the intent through
 * InnerLaunchDispatcher and then acts on the DispatchResult: the splash screen, the home screen or
 * the embedded game manager. Each path ends in finish(), so the activity never stays on screen.
 */
package com.daltatix.yhyyb.launch_dispatch

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.ActivityUtils
import com.app.EmbedGameManager
import com.app.EventTracker
import com.app.GameSwitchEvent
import com.app.StringDecoder
import com.app.SwitchTabEvent
import com.app.TabTriggerEvent
import com.daltatix.yhyyb.databinding.PageLaunchDispatchBinding
import com.daltatix.yhyyb.home.HomeActivity
import com.daltatix.yhyyb.splash.NewSplashActivity
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import org.greenrobot.eventbus.EventBus

/**
 * 启动分发Activity
 * 负责解析外部参数并分发到对应页面，分发完成后立即结束本身
 */
class InnerLaunchDispatchActivity : AbstractActivity<PageLaunchDispatchBinding>() {

    /**
     * Built lazily from the runtime class's simple name and used as the prefix of logged event
     * names.
     */
    private val TAG: String by lazy { javaClass.simpleName }

    companion object {
        @JvmField
        val EXTRA_DISPATCH_TYPE: String = StringDecoder.decode("")

        @JvmField
        val EXTRA_COMPONENTS_TYPE: String = StringDecoder.decode("")

        @JvmField
        val EXTRA_DISPATCH_EXTRA: String = StringDecoder.decode("")

        /**
         * 构建启动 [InnerLaunchDispatchActivity] 的Intent
         */
        fun createIntent(
            context: Context,
            dispatchType: String,
            componentsType: String,
            extra: GameSwitchEvent,
        ): Intent {
            val intent = Intent(context, InnerLaunchDispatchActivity::class.java)
            intent.action = StringDecoder.decode("")
            intent.addCategory(StringDecoder.decode(""))
            // NEW_TASK lets callers start this intent from a context that is not an activity;
            // without it Android rejects such a start.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(StringDecoder.decode(""), dispatchType)
            intent.putExtra(StringDecoder.decode(""), componentsType)
            // The event is encoded with the shared kotlinx Json instance, so it travels as a plain
            // string extra and not as a Parcelable.
            intent.putExtra(
                StringDecoder.decode(""),
                KotlinxSerializationUtils.json.encodeToString(GameSwitchEvent.serializer(), extra)
            )
            return intent
        }
    }

    /** Activity退出时无过渡动画 */
    override fun finish() {
        // Passing 0 for both the enter and exit animations turns off the window transition when
        // this activity closes.
        overridePendingTransition(0, 0)
        super.finish()
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): PageLaunchDispatchBinding {
        return PageLaunchDispatchBinding.inflate(inflater, container, false)
    }

    override fun initView() {
    }

    override fun initData() {
        // 处理启动Intent
        executeIntentData(intent)
    }

    /**
     * When an existing instance is reused, the new intent is dispatched directly from the
     * parameter, since getIntent() still returns the first one.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        executeIntentData(intent)
    }

    /**
     * 处理启动Intent
     */
    private fun executeIntentData(intent: Intent?) {
        // Nothing can be dispatched without an intent, so the activity closes at once.
        if (null == intent) {
            finish()
            return
        }
        // Posting runs the dispatch after the current lifecycle callback returns. The LAUNCH label
        // makes the early return leave only this lambda.
        window.decorView.post LAUNCH@{
            EventTracker.logNamedEvent(TAG + StringDecoder.decode(""))
            // orEmpty() maps a missing extra to an empty string, so an absent dispatch type and an
            // empty one both take the rejection path below.
            val dispatchTypeStr = intent.getStringExtra(EXTRA_DISPATCH_TYPE).orEmpty()
            if (dispatchTypeStr.isEmpty()) {
                EventTracker.logNamedEvent(TAG + StringDecoder.decode(""))
                finish()
                return@LAUNCH
            }
            // 分发前上报Intent参数
            InnerLaunchDispatcher.instance.reportEvent(intent)
            // 执行分发
            when (val result = InnerLaunchDispatcher.instance.dispatch(intent)) {
                is InnerLaunchDispatcher.DispatchResult.Skip,
                is InnerLaunchDispatcher.DispatchResult.Fallback -> {
                    // 透传Intent给SplashActivity走标准流程
                    NewSplashActivity.start(this, intent)
                }
                is InnerLaunchDispatcher.DispatchResult.OpenHome -> {
                    // A non-empty tab value is broadcast so that a running home screen can switch
                    // tabs before it is brought forward.
                    if (result.peekPayload().switchTabValue.isNotEmpty()) {
                        EventBus.getDefault().post(SwitchTabEvent(result.peekPayload().switchTabValue))
                    }
                    // The trigger event is sent only when the tab value matches this one decoded
                    // constant and a trigger value is also present. It carries fromValue as its
                    // source.
                    if (result.peekPayload().switchTabValue == StringDecoder.decode("")) {
                        if (result.peekPayload().triggerValue.isNotEmpty()) {
                            EventBus.getDefault().post(
                                TabTriggerEvent(
                                    result.peekPayload().triggerValue,
                                    result.peekPayload().fromValue,
                                )
                            )
                        }
                    }
                    // 回退到首页
                    ActivityUtils.finishToActivity(HomeActivity::class.java, false)
                }
                is InnerLaunchDispatcher.DispatchResult.OpenHomeNewTask -> {
                    // Unlike OpenHome, this branch restarts the home screen in a cleared task and
                    // hands it the original intent.
                    HomeActivity.launchAndClearTask(this, intent)
                }
                is InnerLaunchDispatcher.DispatchResult.OpenGame -> {
                    // Both game branches pass the result's app id and name to the shared
                    // EmbedGameManager. They differ only in calling openGame here and launchGame
                    // below.
                    EmbedGameManager.getInstance()
                        .openGame(result.gameAppId, result.gameName)
                }
                is InnerLaunchDispatcher.DispatchResult.LaunchGame -> {
                    EmbedGameManager.getInstance()
                        .launchGame(result.gameAppId, result.gameName)
                }
                else -> {
                }
            }
            // 分发完成，结束本身
            finish()
        }
    }

}
