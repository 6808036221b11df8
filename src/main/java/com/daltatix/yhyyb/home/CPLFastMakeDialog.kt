/*
 * Shows a centered popup that can be as large as the full screen, with two remotely loaded images;
 * iv2 acts as a pulsing confirm button and ivClose closes the popup. The companion holds the shown
 * popup in a weak reference. show() first dismisses any popup it holds, then stores the popup that
 * the builder's show() returns, with outside-touch and back-press dismissal turned off. Showing
 * stores the last-show date in UserSession and sends a tracking event, and every close reports
 * callback.onDismiss.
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
import com.app.ImageLoader
import com.app.PopupBuilder
import com.app.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogCplFastMakeBinding
import java.lang.ref.WeakReference

/**
 * 快速赚钱弹窗
 */
@SuppressLint("ViewConstructor")
class CPLFastMakeDialog(
    context: Context,
    private val callback: CPLFastMakeCallback,
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_cpl_fast_make
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    interface CPLFastMakeCallback {
        /**
         * 点击了立即进入
         */
        fun onConfirm()

        fun onDismiss()
    }

    /**
     * Reached after any close path, including the close icon, the confirm tap and external
     * Companion.dismiss() calls, so onDismiss follows each one.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        UserSession.getInstance().setCplFastMakeLastShowDate()
        EventTracker.newEvent(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .send()
    }

    override fun onCreate() {
        super.onCreate()
        val viewBinding = DialogCplFastMakeBinding.bind(contentView)
        // Both images load from strings passed through StringDecoder; iv1 gets no click listener
        // here.
        ImageLoader.loadImage(viewBinding.iv1, StringDecoder.decode(""))
        ImageLoader.loadImage(viewBinding.iv2, StringDecoder.decode(""))

        viewBinding.ivClose.setOnClickListener {
            Companion.dismiss()
        }
        // Only iv2 confirms. Debouncing blocks double taps, and onConfirm runs before the
        // dismissal, so the callback sees it ahead of onDismiss.
        ClickUtils.applySingleDebouncing(viewBinding.iv2) {
            callback.onConfirm()
            Companion.dismiss()
            EventTracker
                .EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .send()
        }
        // Scales iv2 between 1.0 and 1.08, taking 500 ms each way, for an endless 1 s pulse; a
        // value that is not a Float falls back to 1.0.
        ValueAnimator.ofFloat(1f, 1.08f).apply {
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 500
            addUpdateListener { value ->
                val animatedValue = value.animatedValue as? Float ?: 1f
                viewBinding.iv2.scaleX = animatedValue
                viewBinding.iv2.scaleY = animatedValue
            }
        }.start()
    }

    companion object {
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismiss() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        /**
         * True whenever a reference is held, which dismiss() clears; it does not query the view
         * itself.
         */
        fun isShowing() = weakDialog != null

        fun show(
            context: Context,
            callback: CPLFastMakeCallback,
        ) {
            if (isShowing()) {
                dismiss()
            }
            weakDialog = WeakReference(
                PopupBuilder.PopupConfigBuilder(context)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                    .asCustom(
                        CPLFastMakeDialog(
                            context,
                            callback,
                        )
                    )
                    .show()
            )
        }
    }
}
