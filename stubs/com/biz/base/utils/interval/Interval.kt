package com.biz.base.utils.interval

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.TimeUnit

/**
 * Stand-in for the repackaged Drake Net interval timer (JitPack only, not served): ticks on the main thread every
 * [period] from [start] towards [end] (counting down when start > end, endless when end is -1), calling the
 * subscribers with the count and the finish listeners when the count reaches [end].
 */
class Interval @JvmOverloads constructor(
    private val end: Long,
    private val period: Long,
    private val unit: TimeUnit,
    private val start: Long = 0,
    private val initialDelay: Long = 0
) {
    private val handler = Handler(Looper.getMainLooper())
    private val subscribers = ArrayList<(Interval, Long) -> Unit>()
    private val finishers = ArrayList<(Interval, Long) -> Unit>()
    private var count = start
    private var nextAt = 0L
    private var remaining = 0L

    var state: IntervalStatus = IntervalStatus.STATE_IDLE
        private set

    private val tick = object : Runnable {
        override fun run() {
            if (state != IntervalStatus.STATE_ACTIVE) return
            subscribers.forEach { it(this@Interval, count) }
            if (end != -1L && count == end) {
                state = IntervalStatus.STATE_IDLE
                finishers.forEach { it(this@Interval, count) }
                return
            }
            if (end != -1L && start > end) count-- else count++
            schedule(unit.toMillis(period))
        }
    }

    private fun schedule(delayMillis: Long) {
        nextAt = SystemClock.uptimeMillis() + delayMillis
        handler.postAtTime(tick, nextAt)
    }

    fun subscribe(block: (Interval, Long) -> Unit): Interval = apply { subscribers.add(block) }

    fun finish(block: (Interval, Long) -> Unit): Interval = apply { finishers.add(block) }

    /** Cancels the timer when the owner is destroyed. */
    fun life(owner: LifecycleOwner): Interval = apply {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) cancel()
        })
    }

    fun start(): Interval = apply {
        if (state == IntervalStatus.STATE_ACTIVE) return@apply
        handler.removeCallbacks(tick)
        count = start
        state = IntervalStatus.STATE_ACTIVE
        schedule(unit.toMillis(initialDelay))
    }

    fun pause() {
        if (state != IntervalStatus.STATE_ACTIVE) return
        handler.removeCallbacks(tick)
        remaining = (nextAt - SystemClock.uptimeMillis()).coerceAtLeast(0)
        state = IntervalStatus.STATE_PAUSE
    }

    fun resume() {
        if (state != IntervalStatus.STATE_PAUSE) return
        state = IntervalStatus.STATE_ACTIVE
        schedule(remaining)
    }

    fun cancel() {
        handler.removeCallbacks(tick)
        state = IntervalStatus.STATE_IDLE
    }
}
