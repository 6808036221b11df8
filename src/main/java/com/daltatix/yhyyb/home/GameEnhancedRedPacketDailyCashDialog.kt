/*
 * Shows a centred full-screen popup with a cash amount, a close button and a pulsing confirm
 * image, and reports the outcome through `DailyCashCallback`. The companion keeps a weak reference
 * to the last shown instance. `show` dismisses any earlier instance first, so at most one tracked
 * dialog is open at a time. Both buttons close through `dismissCurrent`, and every dismissal ends
 * in `doAfterDismiss`, which stops the animation and calls `onDismiss`. A confirm therefore
 * delivers `onConfirm` first and then `onDismiss`.
 */
package com.daltatix.yhyyb.home

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.app.EventTracker
import com.app.UserSession
import com.app.PopupBuilder
import com.app.RedPacketData
import com.app.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogEnhanceRedPacketDailyCashBinding
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketDailyCashDialog(
    context: Context, private val signInPopBean: RedPacketData, private val callback: DailyCashCallback
) : CenterPopupView(context) {

    /**
     * Held so the infinitely repeating pulse can be cancelled on dismissal; otherwise it would
     * keep updating views after the popup is gone.
     */
    private var goAnimator: ValueAnimator? = null

    /**
     * Runs after any dismissal, whether from close, confirm or a replacing `show`, so `onDismiss`
     * is the single end-of-life signal.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        goAnimator?.cancel()
        callback.onDismiss()
    }

    interface DailyCashCallback {
        fun onDismiss()
        fun onConfirm()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Recorded only once the popup has actually appeared, not when `show` is called.
        UserSession.instance().markPopupShown()
        EventTracker.newEvent(StringDecoder.decode("")).addParam(StringDecoder.decode(""), StringDecoder.decode("")).track()
    }

    /**
     * Max size is the whole screen, so the layout is not clamped to the library's default popup
     * limits.
     */
    override fun getMaxHeight(): Int = ScreenUtils.getScreenHeight()

    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth()

    override fun getImplLayoutId(): Int = R.layout.dialog_enhance_red_packet_daily_cash

    override fun onCreate() {
        super.onCreate()
        val binding = DialogEnhanceRedPacketDailyCashBinding.bind(contentView)
        binding.tvCash.text = signInPopBean.cashText
        // Scales the go image from 1.0 to 1.05 over 500 ms, then reverses back, forever; one full
        // pulse takes 1 s.
        goAnimator = ValueAnimator.ofFloat(1f, 1.05f).apply {
            this.repeatMode = ValueAnimator.REVERSE
            this.repeatCount = ValueAnimator.INFINITE
            this.duration = 500
            this.addUpdateListener {
                // Falls back to normal size if the animated value is not a Float.
                val scale = it.animatedValue as? Float ?: 1f
                binding.ivGo.scaleX = scale
                binding.ivGo.scaleY = scale
            }
            start()
        }
        binding.ivClose.setOnClickListener {
            dismissCurrent()
        }
        // Debounced so a rapid double tap cannot deliver `onConfirm` twice.
        ClickUtils.applySingleDebouncing(binding.ivGo) {
            callback.onConfirm()
            dismissCurrent()
            EventTracker.newEvent(StringDecoder.decode("")).addParam(StringDecoder.decode(""), StringDecoder.decode("")).track()
        }
    }

    companion object {
        /**
         * A weak reference, so the static field does not keep a dismissed dialog or its context
         * alive.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismissCurrent() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        /**
         * Touch-outside and back-press dismissal are off, so the popup closes only through its two
         * buttons or a later `show`.
         */
        fun show(context: Context, signInPopBean: RedPacketData, callback: DailyCashCallback) {
            if (weakDialog != null) {
                dismissCurrent()
            }
            val dialog = GameEnhancedRedPacketDailyCashDialog(context, signInPopBean, callback)
            PopupBuilder.PopupConfigBuilder(context)
                .dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .shadowColor(Color.parseColor(StringDecoder.decode("")))
                .asCustomPopup(dialog)
                .show()
            // Set after `show()`, so the `dismissCurrent` inside this method only affects a
            // previous instance.
            weakDialog = WeakReference(dialog)

        }
    }
}
