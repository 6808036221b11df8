/*
 * A RelativeLayout that inflates the layout given by its layoutId attribute and shows a
 * millisecond duration as hours, minutes and seconds. setTime passes the value to updateDisplay,
 * which writes each part into the tvHour, tvMinute and tvSecond text views if they exist.
 */
package com.dalritro.pipi.wallpaper.act.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.daltatix.yhyyb.game.bussiness.R
import java.util.concurrent.TimeUnit

/**
 * 时、分、秒显示控件，布局由 layoutId 属性指定
 */

class TimerTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : RelativeLayout(context, attributeSet) {

    init {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.TimerTextView)
        val layoutId: Int =
            typedArray.getResourceId(R.styleable.TimerTextView_layoutId, 0)
        typedArray.recycle()
        LayoutInflater.from(context)
            .inflate(layoutId, this)
    }


    private fun updateDisplay(ts: Long) {
        // 毫秒转为秒
        var timestamp = ts / 1000
        // Negative durations are clamped, so every field shows zero.
        if (timestamp < 0) {
            timestamp = 0
        }
        val hour: Long = TimeUnit.SECONDS.toHours(timestamp)
        // Example: 3725000 ms gives 3725 s; hour = 1, minute = 62 - 60 = 2, and second = 3725 -
        // 3600 - 120 = 5. Hours are not wrapped at 24, so 90000 s gives 25.
        val minute: Long = TimeUnit.SECONDS.toMinutes(timestamp) - TimeUnit.HOURS.toMinutes(hour)
        val second: Long = (timestamp - TimeUnit.HOURS.toSeconds(hour)
            - TimeUnit.MINUTES.toSeconds(minute))
        // Each view is looked up by id and skipped if it is absent, so a layout may leave out any
        // of the three.
        val hourText: TextView? = findViewById(R.id.tvHour)
        if (hourText != null) {
            hourText.text = String.format("", hour)
        }
        val minuteText: TextView? = findViewById(R.id.tvMinute)
        minuteText?.text = String.format("", minute)
        findViewById<TextView>(R.id.tvSecond)?.text = String.format("", second)
    }

    fun setTime(time: Long) {
        updateDisplay(time)
    }

}
