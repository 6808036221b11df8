/*
 * Shows a centered promo popup that can be as large as the full screen, with a looping Lottie
 * animation, a close icon and a pulsing enter image. The companion keeps one popup reachable
 * through a weak reference. show() dismisses any popup it holds, then builds and shows a new one
 * that ignores outside touches and back presses. dismiss() closes the popup and clears the
 * reference. Showing records the event in UserSession and sends a tracking event, and every close
 * ends in callback.onDismiss.
 */
package com.daltatix.yhyyb.home

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.airbnb.lottie.LottieDrawable
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.app.EventTracker
import com.app.UserSession
import com.app.PopupBuilder
import com.app.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogBrandPageBinding
import java.lang.ref.WeakReference

/**
 * 品牌页弹窗
 */
@SuppressLint("ViewConstructor")
class BrandPageDialog(
    context: Context,
    private val callback: BrandPageCallback,
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_brand_page
    }

    /**
     * Using the screen size as the cap lets the layout span the full width; getMaxHeight does the
     * same vertically.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    interface BrandPageCallback {
        /**
         * 点击了立即进入
         */
        fun onConfirm()

        fun onDismiss()
    }

    /**
     * Runs after any close, whether it comes from the close icon, the enter image or a caller's
     * Companion.dismiss(), so the callback learns of each one here.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        UserSession.getInstance().onBrandPageShown()
        EventTracker
            .newEvent(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .send()
    }

    override fun onCreate() {
        super.onCreate()
        val viewBinding = DialogBrandPageBinding.bind(contentView)
        val laAnimation = viewBinding.laAnimation
        laAnimation.setAnimationFromUrl(StringDecoder.decode(""))
        laAnimation.repeatCount = LottieDrawable.INFINITE
        laAnimation.playAnimation()

        viewBinding.ivClose.setOnClickListener {
            // Closing through the companion also clears weakDialog, so the next show() finds no
            // stale reference.
            Companion.dismiss()
        }
        // Debouncing drops quick repeat taps so onConfirm fires once; it is called before
        // dismissal starts, so the callback gets it ahead of onDismiss.
        ClickUtils.applySingleDebouncing(viewBinding.ivEnter) {
            callback.onConfirm()
            Companion.dismiss()
            EventTracker
                .EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .send()
        }
        // Pulses the enter image: the scale rises from 1.0 to 1.08 over 500 ms and REVERSE brings
        // it back over another 500 ms, so each beat takes 1 s and repeats forever.
        ValueAnimator.ofFloat(1f, 1.08f).apply {
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 500
            addUpdateListener { value ->
                val animatedValue = value.animatedValue as? Float ?: 1f
                viewBinding.ivEnter.scaleX = animatedValue
                viewBinding.ivEnter.scaleY = animatedValue
            }
        }.start()
    }

    companion object {
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismiss() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }


        fun show(
            context: Context,
            callback: BrandPageCallback,
        ) {
            if (weakDialog != null) {
                com.daltatix.yhyyb.home.BrandPageDialog.Companion.dismiss()
            }
            BrandPageDialog(
                context,
                callback,
            ).let {
                PopupBuilder.PopupConfigBuilder(context).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                    .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .asCustom(it)
                    .show()
                weakDialog = WeakReference(it)
            }
        }
    }
}
