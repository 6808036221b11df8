/*
 * Shows a speed-pass panel during a game, opens speed-pass dialogs from its buttons and from sync
 * results, and reports the start and end of a pass through SpeedPassListener. onCreateView
 * inflates the panel, wires the more button and, for first-level configs, a tip click, then
 * registers for EventBus ticks. onSyncTaskSuccess chooses a dialog from the reward's active flag
 * and result.phase; cases without a dialog complete the queued event. pendingStart, resumed and
 * syncJob coordinate the ad shown after a GameSpeedPass2Dialog confirm, so that onResume or a
 * timeout ends the pass.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.blankj.utilcode.util.ClickUtils
import com.app.AdTracker
import com.app.AuditViewBase
import com.app.BaseCallback
import com.app.EventTracker2
import com.app.ScoreResult
import com.app.StringDecoder
import com.app.TimeTickerEvent
import com.app.Timing
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass2Dialog
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass3Dialog
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass5Dialog
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideSpeedPassBinding
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 极速通关
 */
class SpeedPassOutsideGameUIBuilder(
    context: Context,
    name: String,
    private val listener: SpeedPassListener,
) : AuditViewBase(context, name) {

    /**
     * Null until onCreateView runs, so the ?. calls in later callbacks do nothing with views
     * before inflation.
     */
    private var binding: WanGameCustomOutsideSpeedPassBinding? = null

    /**
     * Uses the Main dispatcher, so the timeout coroutine calls AdTracker and the listener on the
     * main thread; onDestroy cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Lets onUpdate apply only the first Timing; after that the tips view is refreshed by ticker
     * events.
     */
    private var pendingFirstUpdate = true

    /**
     * Holds the timeout coroutine started after a GameSpeedPass2Dialog confirm; cancelSync cancels
     * and clears it.
     */
    private var syncJob: Job? = null

    /**
     * Set on a GameSpeedPass2Dialog confirm and never cleared here, so every onResume after that
     * ends the pass.
     */
    private var pendingStart = false

    /**
     * Set by onResume and never cleared; if it is already true at confirm time, the pass ends at
     * once and no ad is shown.
     */
    private var resumed = false

    /**
     * The more button calls onSpeedPassEnd with the default false; the dialog paths pass true.
     */
    interface SpeedPassListener {
        fun onSpeedPassStart()
        fun onSpeedPassEnd(success: Boolean = false)
    }

    override fun onCreateView(parent: ViewGroup, data: Timing) {
        // attachToParent is true, so the inflated panel is added to parent directly.
        binding = WanGameCustomOutsideSpeedPassBinding.inflate(LayoutInflater.from(context), parent, true)
        binding?.speedPassTimeTips?.locate()

        binding?.ivMore?.apply {
            setImageResource(R.mipmap.wan_game_business_img_more)
            // Debounced so that repeated taps fire once; it ends the pass with success false, then
            // tracks an event carrying the level's name and label.
            ClickUtils.applySingleDebouncing(this) { view ->
                listener.onSpeedPassEnd()
                val params = JSONObject()
                params.put(StringDecoder.decode(""), StringDecoder.decode(""))
                params.put(StringDecoder.decode(""), StringDecoder.decode(""))
                params.put(StringDecoder.decode(""), data.name)
                params.put(StringDecoder.decode(""), data.label)
                EventTracker2.track(StringDecoder.decode(""), params)
            }
        }

        // The tip click handler is installed only when isFirstLevel is true.
        if (data.config?.reward?.isFirstLevel == true) {
            binding?.speedPassTimeTips?.setOnClickListener { view ->
                val currLevel = gameSession()?.request()
                if (currLevel == null) {
                    return@setOnClickListener
                }

                val vip = currLevel.config?.reward?.isActive == true
                // Mode 3 for an active reward and 2 otherwise; confirm starts the pass, and only
                // non-active confirms are tracked.
                GameSpeedPass5Dialog.show(context, currLevel, if (vip) 3 else 2, object : BaseCallback {
                    override fun onConfirm() {
                        listener.onSpeedPassStart()
                        if (!vip) {
                            val params = JSONObject()
                            params.put(StringDecoder.decode(""), StringDecoder.decode(""))
                            params.put(StringDecoder.decode(""), data.name)
                            params.put(StringDecoder.decode(""), data.label)
                            EventTracker2.track(StringDecoder.decode(""), params)
                        }
                    }

                    override fun onDismiss() {}
                })

                // Tracks the click itself right after showing the dialog, whether or not it is
                // confirmed.
                val params = JSONObject()
                params.put(StringDecoder.decode(""), StringDecoder.decode(if (vip) "" else ""))
                params.put(StringDecoder.decode(""), data.name)
                params.put(StringDecoder.decode(""), data.label)
                EventTracker2.track(StringDecoder.decode(""), params)
            }
        }
        // Needed for onTimeTickerEvent to receive ticks; onDestroy unregisters.
        EventBus.getDefault().register(this)
    }

    override fun onSyncTaskSuccess(data: Timing, result: ScoreResult) {
        super.onSyncTaskSuccess(data, result)
        // With an active reward, phase 0 completes the queued event without a dialog; any other
        // phase shows mode 1, where cancel ends with success and confirm starts the pass.
        if (data.config?.reward?.isActive == true) {
            when (result.phase) {
                0 -> {
                    eventQueue?.eventCompleted()
                }

                else -> {
                    GameSpeedPass5Dialog.show(context, data, 1, object : BaseCallback {
                        override fun onCancel() {
                            super.onCancel()
                            listener.onSpeedPassEnd(true)
                        }

                        override fun onConfirm() {
                            listener.onSpeedPassStart()
                        }

                        override fun onDismiss() {}
                    })
                }
            }
        } else {
            when (result.phase) {
                1 -> {
                    val bonus = result.bonus
                    val extra = result.extra
                    // If bonus or extra is missing, the dialog is skipped and the queued event
                    // completes.
                    if (bonus == null || extra == null) {
                        eventQueue?.eventCompleted()
                    } else {
                        GameSpeedPass2Dialog.showDialog(context, data, bonus, extra, object : BaseCallback {
                            override fun onConfirm() {
                                // Set before the resumed check, so that a later onResume also ends
                                // the pass.
                                pendingStart = true
                                if (resumed) {
                                    listener.onSpeedPassEnd(true)
                                } else {
                                    syncJob = scope.launch {
                                        // Example: with timeoutMillis null, the coroutine waits
                                        // 5000 ms, hides the ad and ends with success.
                                        val timeout = data.config?.reward?.timeoutMillis ?: 5000L
                                        delay(timeout)
                                        AdTracker.hide()

                                        listener.onSpeedPassEnd(true)
                                    }
                                    AdTracker.show(StringDecoder.decode(""))
                                }
                            }

                            override fun onDismiss() {}
                        })
                    }
                }

                // The phase value, 2 or 3, is passed into the dialog; confirm ends with success.
                // All other phases complete the queued event.
                2, 3 -> {
                    GameSpeedPass3Dialog.showDialog(context, data, result.phase, object : BaseCallback {
                        override fun onConfirm() {
                            listener.onSpeedPassEnd(true)
                        }

                        override fun onDismiss() {}
                    })
                }

                else -> eventQueue?.eventCompleted()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        if (pendingStart) {
            // Stops the pending timeout and hides the ad before ending, so the coroutine does not
            // end the pass a second time.
            cancelSync()
            listener.onSpeedPassEnd(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeTickerEvent(event: TimeTickerEvent) {
        // Skips the tick when there is no session or request.
        val gameRequest = gameSession()?.request() ?: return
        binding?.speedPassTimeTips?.update(gameRequest)
    }

    override fun onUpdate(data: Timing) {
        if (!pendingFirstUpdate) {
            return
        }
        pendingFirstUpdate = false
        binding?.speedPassTimeTips?.update(data)
    }

    /**
     * Unregisters first, then cancelSync hides any ad, then the scope is cancelled so no coroutine
     * runs afterward.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        cancelSync()
        scope.cancel()
    }

    //////// private ////////

    private fun cancelSync() {
        syncJob?.cancel()
        syncJob = null
        // Hides the ad even when no job was running.
        AdTracker.hide()
    }
}
