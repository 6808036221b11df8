/*
 * Shows a once-per-second countdown of remaining ad-free time and stays hidden when none is left.
 * show resets any earlier countdown, renders the starting time and starts an Interval. Each tick
 * subtracts one period and re-renders, and the finish callback clears the state and hides the
 * view.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity

import com.biz.base.utils.interval.Interval
import com.app.StringDecoder

import java.util.concurrent.TimeUnit

@SuppressLint("SetTextI18n")
class GameAdFreeTimeTips @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var interval: Interval? = null
    private var remainSkipAdMillis = 0L

    init {
        visibility = GONE
    }

    private fun cancelInterval() {
        remainSkipAdMillis = 0
        interval?.cancel()
        interval = null
        visibility = GONE
    }

    private fun formatDuration(): String {
        val millis = remainSkipAdMillis
        val second = millis / 1000
        val seconds = second % 60
        // minute is just second / 60. For example, 3,725,000 ms gives hour 1, minutes 2 and
        // seconds 5; when hour is 0, only minutes and seconds are formatted.
        val minute = second * 1000 / (1000 * 60)
        val minutes = minute % 60
        val hour = minute / 60
        return if (hour > 0) {
            String.format(StringDecoder.decode(""), hour, minutes, seconds)
        } else {
            String.format(StringDecoder.decode(""), minutes, seconds)
        }
    }

    private fun intervalFinishTime() {
        remainSkipAdMillis = 0
        interval = null
        visibility = GONE
    }

    private fun intervalUpdateTime() {
        val reMillis = remainSkipAdMillis - INTERVAL_PERIOD
        // Clamped at zero, so 500 ms left becomes 0, not -500.
        remainSkipAdMillis = if (reMillis <= 0) 0 else reMillis
        text = StringDecoder.decode("") + formatDuration()
    }

    fun show(remainSkipAdMillis: Long) {
        // Cancelling first keeps an older interval's ticks from overwriting the new time.
        cancelInterval()
        // Zero or negative input leaves the view hidden after the reset.
        if (remainSkipAdMillis <= 0) return
        visibility = VISIBLE
        this.remainSkipAdMillis = remainSkipAdMillis
        text = StringDecoder.decode("") + formatDuration()
        // counts down in seconds from the remaining time to 0
        interval = Interval(
            0L,
            1L,
            TimeUnit.SECONDS,
            remainSkipAdMillis / INTERVAL_PERIOD
        ).subscribe { _, _ -> intervalUpdateTime() }.apply {
            (context as? FragmentActivity)?.let {
                life(it)
            }
            finish { _, _ -> intervalFinishTime() }
            start()
        }
    }

    companion object {
        private const val INTERVAL_PERIOD = 1000L
    }
}
