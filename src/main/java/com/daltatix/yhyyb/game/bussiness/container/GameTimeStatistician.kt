/*
 * Runs a once-per-second ticker for one game session that accrues play time, sends heartbeats and
 * posts a GameTimeEvent on every tick. Nested scene enter and exit calls, plus ad open and close
 * signals, decide when that ticker pauses. start builds the Interval and wires a CallbackCounter
 * into a GameLifecycleAndAdShowNotifier. The notifier pauses the ticker while a scene is active or
 * an ad is open, and resumes it only when neither holds. bindGameInfo supplies the SessionConfig2
 * that each tick reads live, and reset clears everything, including counter listeners, so a later
 * start rewires them once.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.content.Context
import com.app.ApiClient2
import com.app.GameAdStateEvent
import com.app.GamePrefs
import com.app.GameStateEvent
import com.app.GameTimeEvent
import com.app.Logger2
import com.app.SessionConfig2
import com.app.StringDecoder
import org.greenrobot.eventbus.EventBus
import com.app.resolveService
import com.biz.base.utils.interval.Interval
import com.biz.base.utils.interval.IntervalStatus
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class GameTimeStatistician constructor() {
    companion object {
        /**
         * Serves both as the tick period and as the play time added per tick, so changing it
         * changes both together.
         */
        const val ONE_SECOND_MILLIS: Long = 1000

    }

    private val tag = GameTimeStatistician::class.java.simpleName
    private var gameInfo: SessionConfig2? = null
    private var interval: Interval? = null
    private var lastReportTime: Long = 0L
    private var startTime: Long = 0L

    private val counter = CallbackCounter()
    /**
     * The resume callback posts GameAdStateEvent(true) and resumes the ticker; the pause callback
     * posts false and pauses it. Each fires only on a transition the notifier tracks.
     */
    private val notifier = GameLifecycleAndAdShowNotifier(
        {
            Logger2.e(tag + StringDecoder.decode(""))
            EventBus.getDefault().post(GameAdStateEvent(true))
            Logger2.e(tag + StringDecoder.decode(""))
            this.resumeInterval()
        }, {
            Logger2.e(tag + StringDecoder.decode(""))
            EventBus.getDefault().post(GameAdStateEvent(false))
            Logger2.e(tag + StringDecoder.decode(""))
            this.pauseInterval()
        }
    )

    /**
     * Only gates reportPlayTime; setting it does not stop the ticker, heartbeats or event posting.
     */
    private var paused = false
    var isPaused: Boolean
        get() = paused
        set(value) {
            this.paused = value
        }

    fun start(context: Context) {
        // An active or paused interval is kept as is, so repeated start calls neither create a
        // second ticker nor add duplicate listeners.
        if (interval?.state == IntervalStatus.STATE_ACTIVE || interval?.state == IntervalStatus.STATE_PAUSE) {
            Logger2.e(tag + StringDecoder.decode(""))
            return
        }

        interval = Interval(-1, ONE_SECOND_MILLIS, TimeUnit.MILLISECONDS, 0, ONE_SECOND_MILLIS).subscribe { i, _ ->
            val cur = System.currentTimeMillis()
            val evt = GameTimeEvent(cur, startTime)
            val scene = context.toString()
            // A locked config only accrues play time and skips the cached scene path; the
            // heartbeat and the event post run on every tick either way.
            if (gameInfo?.config?.isLocked == true) {
                reportPlayTime()
            } else if (gameInfo != null && gameInfo?.config?.isCached == true) {
                getPropsSceneManager(scene)?.tryTriggerScene(evt)
                resolveService(scene)?.refresh()
            }
            reportHeartbeat(cur)
            EventBus.getDefault().post(evt)
        }.finish { _, _ ->
        }.start()

        startTime = System.currentTimeMillis()
        // Only a reportable session waits a full heartbeat period from start. Otherwise
        // lastReportTime stays 0, so if the config later becomes reportable, the first tick passes
        // the threshold at once.
        if (isReportable()) {
            lastReportTime = startTime
        }

        counter.addStopListener {
            Logger2.e(tag + StringDecoder.decode(""))
            EventBus.getDefault().post(GameStateEvent(true))
        }

        counter.addStartListener {
            Logger2.e(tag + StringDecoder.decode(""))
            EventBus.getDefault().post(GameStateEvent(false))
        }

        // Registered after the listeners above, so GameStateEvent is posted before the notifier
        // reacts to the same start or stop.
        notifier.bindCounter(counter)
    }

    private fun reportHeartbeat(cur: Long) {
        if (isReportable()) {
            // Falls back to 180000 ms when the config or its timeout is missing. With that
            // default, a gap of 179000 ms sends nothing, while 180000 ms reports and moves
            // lastReportTime to cur. The reported duration is the configured period, not the
            // measured gap.
            val heartbeatIntervalMillis = gameInfo?.config?.timeoutMillisValue ?: 180000L
            // abs also triggers a report when the clock jumps backward by at least the period.
            if (abs(cur - lastReportTime) >= heartbeatIntervalMillis) {
                Logger2.e(tag + StringDecoder.decode(""))
                gameInfo?.let {
                    ApiClient2.reportPlay(it.name, heartbeatIntervalMillis)
                }
                lastReportTime = cur
            }
        }
    }

    /**
     * Restores the freshly constructed state; the counter's listeners are cleared here and
     * re-added by the next start.
     */
    fun reset() {
        gameInfo = null
        interval?.cancel()
        interval = null
        lastReportTime = 0L
        startTime = 0L
        counter.reset()
        notifier.reset()
        paused = false
        showing = false
        stateManager.reset()
    }

    private val stateManager = AdStateManager()
    /**
     * May be called before or after start, because the tick reads gameInfo on each run; each call
     * replaces the AdStateManager listener that forwards ad open and close into the notifier.
     */
    fun bindGameInfo(game: SessionConfig2) {
        this.gameInfo = game
        stateManager.setListener(object : AdStateManager.Listener {
            override fun onOpened(type: Int) {
                this@GameTimeStatistician.onAdOpened(type)
            }

            override fun onClosed(type: Int) {
                this@GameTimeStatistician.onAdClosed(type)
            }
        })
    }

    private fun isReportable(): Boolean {
        return gameInfo != null && gameInfo?.config?.isReported == true
    }

    private fun pauseInterval() {
        this.interval?.pause()
    }

    private fun resumeInterval() {
        this.interval?.resume()
    }

    private var showing: Boolean = false
    /**
     * Each enter should pair with an exit; the counter notifies only on the first enter and the
     * last exit.
     */
    fun onEnterScene(scene: String) {
        Logger2.e(tag + StringDecoder.decode("") + scene + StringDecoder.decode("") + counter.isStarted)
        counter.start()
    }

    fun onExitScene(scene: String) {
        Logger2.e(tag + StringDecoder.decode("") + scene + StringDecoder.decode("") + counter.isStarted)
        counter.stop()
    }

    /**
     * The type only selects an extra log line; every close clears the ad-open flag and may resume
     * the ticker.
     */
    private fun onAdClosed(type: Int) {
        Logger2.e(tag + StringDecoder.decode(""))
        if (type == 1) {
            Logger2.logInfo(StringDecoder.decode(""))
        }
        notifier.dispatchResumeOnClose()
    }

    private fun onAdOpened(type: Int) {
        Logger2.e(tag + StringDecoder.decode(""))
        notifier.onAdOpen()
    }

    fun onAppPaused() = stateManager.pause()

    fun onAppResumed() = stateManager.resume()

    /**
     * Moves the start time carried by later GameTimeEvents without touching the heartbeat
     * baseline.
     */
    fun refreshStartTime() {
        this.startTime = System.currentTimeMillis()
    }

    /**
     * Adds ONE_SECOND_MILLIS per tick under the game name and reward task id, using -1 when there
     * is no task. This happens only when the session is unpaused, bound and marked showing, and
     * the reward is absent or inactive.
     */
    private fun reportPlayTime() {
        if (paused) return
        val cfg = gameInfo ?: return
        if (!showing) return

        val reward = cfg.config?.reward
        if (reward == null || !reward.isActive) {
            GamePrefs.addLongForSuffix(cfg.name, ONE_SECOND_MILLIS, cfg.config?.reward?.task?.id ?: -1)
        }
    }

    fun onAdHidden(type: Int) {
        showing = false
    }

    fun onAdShown(type: Int) {
        showing = true
    }

    /** Counts nested start/stop calls and notifies only on the first start and the last stop. */
    class CallbackCounter {
        /**
         * Nesting depth: for start, start, stop, stop, the start listeners run once when count
         * reaches 1 and the stop listeners once when it returns to 0.
         */
        private var count: Int = 0
        private var started = false
        private val stopListeners = ArrayList<(CallbackCounter) -> Unit>()
        private val startListeners = ArrayList<(CallbackCounter) -> Unit>()

        val isStarted: Boolean
            get() = started

        fun start() {
            count++
            if (!started && count > 0) {
                started = true
                startListeners.forEach { it.invoke(this) }
            }
        }

        /**
         * Returns the counter so registrations can be chained.
         */
        fun addStartListener(action: (CallbackCounter) -> Unit): CallbackCounter {
            this.startListeners.add(action)
            return this
        }

        fun addStopListener(action: (CallbackCounter) -> Unit): CallbackCounter {
            this.stopListeners.add(action)
            return this
        }

        fun reset() {
            count = 0
            started = false
            stopListeners.clear()
            startListeners.clear()
        }

        fun stop() {
            // A stop without a matching start clamps the count at 0 and notifies nobody.
            if (count <= 0) {
                count = 0
                return
            }
            count--
            if (started && count == 0) {
                started = false
                stopListeners.forEach { it.invoke(this) }
            }
        }
    }

    /** Pauses while a game scene is active or an ad is open, resumes once neither holds. */
    class GameLifecycleAndAdShowNotifier(
        private val onResumeCallback: (GameLifecycleAndAdShowNotifier) -> Unit,
        private val onPauseCallback: (GameLifecycleAndAdShowNotifier) -> Unit
    ) {

        /**
         * Makes pause and resume alternate. For example, scene enter pauses; ad open adds nothing;
         * scene exit keeps the pause because the ad is still open; ad close then resumes.
         */
        private var pauseDispatched = false
        private var adOpen = false
        private var gameActive = false

        private fun dispatchPause() {
            if (pauseDispatched) return
            if (gameActive || adOpen) {
                pauseDispatched = true
                onPauseCallback.invoke(this)
            }
        }

        private fun dispatchResume() {
            if (!pauseDispatched) return
            if (!gameActive && !adOpen) {
                pauseDispatched = false
                onResumeCallback.invoke(this)
            }
        }

        fun onAdOpen() {
            adOpen = true
            dispatchPause()
        }

        fun reset() {
            pauseDispatched = false
            adOpen = false
            gameActive = false
        }

        fun dispatchResumeOnClose() {
            adOpen = false
            dispatchResume()
        }

        /**
         * The listeners live in the counter, so the counter's reset drops them and bindCounter
         * must run again after each reset.
         */
        fun bindCounter(callbacks: CallbackCounter) {
            callbacks.addStopListener {
                gameActive = false
                dispatchResume()
            }
            callbacks.addStartListener {
                gameActive = true
                dispatchPause()
            }
        }
    }

    /**
     * Values are decoded once, on first access to the object.
     */
    object StringKeys {
        val KEY_ONE: String = StringDecoder.decode("")
        val KEY_TWO: String = StringDecoder.decode("")
        val KEY_THREE: String = StringDecoder.decode("")
    }
}
