/*
 * Shows a draggable countdown badge for remaining ad-free time. show(millis) resets any earlier
 * countdown, makes the view visible, renders the time and fills the progress bar. It then starts a
 * one-second Interval: each tick runs intervalUpdateTime, and its finish runs intervalFinishTime,
 * which hides the badge. remainSkipAdMillis and totalRemainSkipAdMillis are shared by these
 * callbacks and formatDuration, and their ratio drives pbTimes. Touches go to an embedded
 * DragViewHelper that writes FrameLayout params back to this view, and locate() places the view
 * against the parent's size after layout.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.biz.base.utils.interval.Interval
import com.app.DragViewHelper
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutEnhancedRedpacketFreeAdTipsBinding
import java.util.concurrent.TimeUnit

class EnhancedRedPacketAdFreeTimeTips @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Tick length in ms; show also divides the starting time by it to get the tick count.
         */
        private const val INTERVAL_PERIOD = 1000L // 1秒
    }

    private val binding: WanGameBusinessLayoutEnhancedRedpacketFreeAdTipsBinding

    /**
     * Not auto-attached: this view feeds it touches from dispatchTouchEvent and bounds from
     * onSizeChanged, and it hands new FrameLayout params back through applyLayoutParams.
     */
    private val dragViewHelper = object : DragViewHelper(context, autoAttach = false) {
        override fun applyLayoutParams(params: FrameLayout.LayoutParams) {
            layoutParams = params
        }

        override fun onDragCancel() {
        }

        override fun onDragStart() {
            limitHorizontal(width, layoutParams)
        }

        override fun onDragEnd() {
            computeLayoutParams(
                width,
                height,
                layoutParams
            )?.let { layoutParams = it }
        }
    }

    init {
        // Stays hidden until show receives a positive time.
        visibility = GONE
        setBackgroundResource(R.drawable.wan_game_business_bg_66000000_c39)
        LayoutInflater.from(context)
            .inflate(
                R.layout.wan_game_business_layout_enhanced_redpacket_free_ad_tips,
                this
            )
        binding = WanGameBusinessLayoutEnhancedRedpacketFreeAdTipsBinding.bind(this)
    }

    private var remainSkipAdMillis = 0L

    private var totalRemainSkipAdMillis = 0L

    /**
     * Splits remainSkipAdMillis into fields. For example, 3,725,000 ms gives hour 1, minute 2,
     * second 5 in the three-field format at 10sp, while 125,000 ms gives minute 2, second 5 at
     * 12sp.
     */
    private fun formatDuration() {
        val second = remainSkipAdMillis / 1000 % 60
        val minute = remainSkipAdMillis / 60000 % 60
        val hour = remainSkipAdMillis / 3600000

        if (hour > 0) {
            binding.tvTips.text =
                String.format(StringDecoder.decode(""), hour, minute, second)
            binding.tvTips.textSize = 10f
        } else {
            binding.tvTips.text = String.format(StringDecoder.decode(""), minute, second)
            binding.tvTips.textSize = 12f
        }
    }

    private var interval: Interval? = null

    /**
     * Full reset run before every new countdown: it clears both times, cancels the running
     * Interval and hides the view.
     */
    private fun cancelInterval() {
        remainSkipAdMillis = 0
        totalRemainSkipAdMillis = 0
        interval?.cancel()
        interval = null

        visibility = GONE
    }

    /**
     * Runs when the Interval ends by itself, so it only drops the reference;
     * totalRemainSkipAdMillis is kept until the next show.
     */
    private fun intervalFinishTime() {
        remainSkipAdMillis = 0
        interval = null
        visibility = GONE
    }

    private fun intervalUpdateTime() {
        // Clamped at zero so the text and bar never go negative. For example, with a total of
        // 10,000 ms, one tick leaves 9,000 ms and progress 90.
        remainSkipAdMillis -= INTERVAL_PERIOD
        if (remainSkipAdMillis <= 0) {
            remainSkipAdMillis = 0
        }
        formatDuration()
        binding.pbTimes.progress =
            if (totalRemainSkipAdMillis > 0) remainSkipAdMillis * 100f / totalRemainSkipAdMillis else 0f
    }

    // ---- 方法 ----

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Non-null events go to the drag helper, and its result is returned without calling super.
        return if (ev == null) super.dispatchTouchEvent(ev)
        else dragViewHelper.handleTouchEvent(ev)
    }

    fun locate() {
        // Posted so the parent size and layout params exist first; nothing happens if the params
        // are not FrameLayout.LayoutParams.
        post {
            val layoutParams = layoutParams as? FrameLayout.LayoutParams
            if (layoutParams != null) {
                layoutParams.leftMargin = dragViewHelper.parentWidth() - context.resources
                    .getDimensionPixelSize(R.dimen.wan_dp_52)
                layoutParams.topMargin = (dragViewHelper.parentHeight() * 0.36923078f).toInt()
                this.layoutParams = layoutParams
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Gives the helper this view's own size as its bounds.
        dragViewHelper.bounds().set(0, 0, w, h)
    }

    fun show(remainSkipAdMillis: Long) {
        cancelInterval()

        if (remainSkipAdMillis <= 0) {
            return
        }
        visibility = VISIBLE

        totalRemainSkipAdMillis = remainSkipAdMillis
        this.remainSkipAdMillis = remainSkipAdMillis
        formatDuration()

        binding.pbTimes.progress = 100f
        // The count is whole seconds, so 2,500 ms gives 2. The activity is passed to life() only
        // when context is a FragmentActivity.
        interval = Interval(
            0L, 1L, TimeUnit.SECONDS,
            remainSkipAdMillis / INTERVAL_PERIOD
        ).subscribe { _, _ ->
            intervalUpdateTime()
        }.also {
            (context as? FragmentActivity)?.let { activity -> it.life(activity) }
        }.finish { _, _ ->
            intervalFinishTime()
        }.start()
    }
}
