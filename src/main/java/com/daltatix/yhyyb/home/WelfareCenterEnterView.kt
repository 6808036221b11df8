/*
 * Shows a welfare-center entry tile that stays hidden until show() is called. show() clears any
 * running countdown and sets a debounced click that opens the welfare center and sends a tracking
 * event. It then either counts down welfareRemainTime2 in one-second ticks, restyling on each
 * tick, or picks the on or off style straight away. Every style method first cancels the pulse
 * animator kept in statusOnScaleAnim, so at most one animator is tracked. hide() stops both the
 * countdown and the animation, and window attach and detach resume or pause the animator.
 */
package com.daltatix.yhyyb.home

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.app.DimenUtils
import com.app.EventTracker
import com.app.StringDecoder
import com.app.WelfareStatus
import com.biz.base.utils.interval.Interval
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutWelfareCenterEnterUiBinding
import com.daltatix.yhyyb.utils.WanUtil
import java.util.concurrent.TimeUnit

class WelfareCenterEnterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : ConstraintLayout(context, attrs, defStyle) {

    companion object {
        /**
         * Tick length in milliseconds; it matches the one-second Interval unit and is also used to
         * turn the remaining time into a tick count.
         */
        private const val INTERVAL_PERIOD = 1000L
    }

    private val binding: LayoutWelfareCenterEnterUiBinding

    /**
     * Remaining countdown time in milliseconds; each tick lowers it by INTERVAL_PERIOD, and it is
     * reset to 0 when the countdown is cancelled or ends.
     */
    private var remainIntervalMillis = 0L
    private var interval: Interval? = null
    private var statusOnScaleAnim: ValueAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_welfare_center_enter_ui, this, true)
        binding = LayoutWelfareCenterEnterUiBinding.bind(this)
        // The view stays hidden until show() supplies a status.
        visibility = GONE
    }

    private fun cancelInterval() {
        remainIntervalMillis = 0L
        interval?.cancel()
        interval = null
    }

    /**
     * Runs when the Interval finishes, so it only drops the reference without cancelling. It
     * always switches to the off style, whatever isStatusOn was when show() was called.
     */
    private fun intervalFinishTime() {
        remainIntervalMillis = 0L
        interval = null
        binding.ivBg.setImageResource(R.mipmap.img_welfare_center_1)
        statusOffStyle()
    }

    /**
     * Example: 3,725,000 ms gives 3725 s, so seconds = 5, minutes = 62 % 60 = 2 and hours = 1,
     * which takes the hours branch; 125,000 ms gives 0 h, 2 min, 5 s and takes the
     * minutes-and-seconds branch.
     */
    private fun formatDuration(): String {
        val timeSeconds = remainIntervalMillis / 1000
        val seconds = timeSeconds % 60
        val minutes = remainIntervalMillis / (1000 * 60) % 60
        val hours = remainIntervalMillis / (1000 * 60 * 60)
        return if (hours > 0L) {
            String.format(StringDecoder.decode(""), hours, minutes, seconds)
        } else {
            String.format(StringDecoder.decode(""), minutes, seconds)
        }
    }

    /**
     * Called on each tick. The clamp keeps a late tick from showing negative time.
     */
    private fun intervalUpdateTime() {
        remainIntervalMillis -= INTERVAL_PERIOD
        if (remainIntervalMillis <= 0) {
            remainIntervalMillis = 0L
        }
        intervalStyle()
    }

    private fun statusOffStyle() {
        statusOnScaleAnim?.cancel()
        statusOnScaleAnim = null

        binding.tvOpen.text = StringDecoder.decode("")
        binding.tvOpen.textSize = 12f
        binding.tvOpen.setTextColor(Color.WHITE)
        binding.ivOpen.layoutParams.also {
            it.width = DimenUtils.getDimenPx(context, R.dimen.wan_dp_68)
            binding.ivOpen.layoutParams = it
        }
        binding.ivOpen.setBackgroundResource(R.mipmap.img_welfare_center_3)
        binding.ivBg.setImageResource(R.mipmap.img_welfare_center_1)
    }

    private fun statusOnStyle() {
        statusOnScaleAnim?.cancel()
        statusOnScaleAnim = null

        binding.tvOpen.text = StringDecoder.decode("")
        binding.tvOpen.textSize = 12f
        binding.tvOpen.setTextColor(Color.parseColor(StringDecoder.decode("")))
        binding.ivOpen.layoutParams.also {
            it.width = DimenUtils.getDimenPx(context, R.dimen.wan_dp_68)
            binding.ivOpen.layoutParams = it
        }
        binding.ivOpen.setBackgroundResource(R.mipmap.img_welfare_center_4)
        binding.ivBg.setImageResource(R.mipmap.img_welfare_center_1)

        // Pulses flOpen between scale 1 and 1.08, 500 ms each way, reversing forever until a style
        // method or hide() cancels it.
        statusOnScaleAnim = ValueAnimator.ofFloat(1f, 1.08f).also {
            it.repeatMode = ValueAnimator.REVERSE
            it.repeatCount = ValueAnimator.INFINITE
            it.duration = 500L
            it.addUpdateListener {
                (it.animatedValue as? Float ?: 1f).also {
                    binding.flOpen.scaleX = it
                    binding.flOpen.scaleY = it
                }
            }
            it.start()
        }
    }

    /**
     * Countdown style: a smaller font, the remaining time appended to the label, a wider 85dp
     * button and the second background image. It is applied only from ticks, not when show()
     * starts the countdown.
     */
    private fun intervalStyle() {
        //倒计时结束在 intervalFinishTime 方法中
        statusOnScaleAnim?.cancel()
        statusOnScaleAnim = null

        binding.tvOpen.text = "${StringDecoder.decode("")}${formatDuration()}"
        binding.tvOpen.textSize = 10f
        binding.tvOpen.setTextColor(Color.parseColor(StringDecoder.decode("")))
        binding.ivOpen.layoutParams.also {
            it.width = DimenUtils.getDimenPx(context, R.dimen.wan_dp_85)
            binding.ivOpen.layoutParams = it
        }
        binding.ivOpen.setBackgroundResource(R.mipmap.img_welfare_center_4)
        binding.ivBg.setImageResource(R.mipmap.img_welfare_center_2)
    }

    fun show(info: WelfareStatus) {
        cancelInterval()
        visibility = VISIBLE

        // Each call replaces the listener, so the tracked status flag comes from the latest show()
        // argument.
        ClickUtils.applySingleDebouncing(this) {
            WanUtil.openWelfareCenter(context, "")
            EventTracker.create(StringDecoder.decode("")).putString(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            ).putInt(StringDecoder.decode(""), if (info.isStatusOn) 1 else 0).send()
        }

        // welfareRemainTime2 is treated as milliseconds; the tick count passed to Interval is that
        // value divided by 1000, e.g. 5,500 ms gives 5.
        if (info.welfareRemainTime2 > 0) {
            remainIntervalMillis = info.welfareRemainTime2
            interval = Interval(
                0L, 1L, TimeUnit.SECONDS, info.welfareRemainTime2 / INTERVAL_PERIOD
            ).subscribe { _, _ -> intervalUpdateTime() }.also {
                ((context as? FragmentActivity))?.apply {
                    // The countdown is tied to the activity lifecycle only when the context is a
                    // FragmentActivity; otherwise nothing binds it.
                    it.life(this)
                }
            }.finish { _, _ -> intervalFinishTime() }.start()
        } else {
            if (info.isStatusOn) {
                statusOnStyle()
            } else {
                statusOffStyle()
            }
        }
    }

    fun hide() {
        cancelInterval()
        statusOnScaleAnim?.cancel()
        statusOnScaleAnim = null
        visibility = GONE
    }

    /**
     * Resumes the animator paused on detach, so the infinite pulse does not run while the view is
     * off-window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        statusOnScaleAnim?.resume()
    }

    override fun onDetachedFromWindow() {
        statusOnScaleAnim?.pause()
        super.onDetachedFromWindow()
    }

}
