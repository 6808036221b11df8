/*
 * Shows a full-screen popup that plays an animation loaded from a URL, with a close button and a
 * debounced confirm area, and lets only one such popup be tracked at a time. The companion holds a
 * weak reference to the last popup, so showDialog dismisses any earlier one before building and
 * showing a new one. Once shown, the popup records in UserSession that it was shown and when, and
 * logs an event. Confirm calls callback.onConfirm and then dismisses, and every dismissal ends in
 * callback.onDismiss, so a confirm reports onConfirm followed by onDismiss.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.app.Logger2
import com.app.PopupBuilder
import com.app.StringDecoder
import com.app.UserSession
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogSpeedPassBinding
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class SpeedPassDialog(
    context: Context,
    private val picUrl: String,
    private val callback: Callback
) : FullScreenPopupView(context) {
    
    interface Callback {
        fun onConfirm()
        fun onDismiss()
    }
    
    companion object {
        
        // Only one dialog is kept; showing a new one dismisses the previous one.
        private var weakDialog: WeakReference<BasePopupView>? = null
        
        /**
         * Dismisses the popup only if it is still reachable, and clears the reference either way.
         */
        fun dismissCurrent() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }
        
        fun showDialog(
            context: Context,
            picUrl: String,
            callback: Callback,
        ) {
            if (weakDialog != null) {
                dismissCurrent()
            }
            val popup = SpeedPassDialog(context, picUrl, callback)
            PopupBuilder.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .navigationBarColor(Color.parseColor(StringDecoder.decode(""))).popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(popup)
                .show()
            // Stored after show() so the companion can dismiss this popup later; being weak, the
            // reference does not keep the popup or its Context alive.
            weakDialog = WeakReference(popup)
        }
    }
    
    override fun doAfterShow() {
        super.doAfterShow()
        // These marks are set in doAfterShow, after the popup has been shown, rather than when
        // showDialog is called.
        UserSession.getInstance().markSpeedPassShown()
        UserSession.getInstance().setSpeedPassLastShowDate()
        Logger2.newEvent(StringDecoder.decode("")).putString(StringDecoder.decode(""), StringDecoder.decode("")).send()
    }
    
    override fun onCreate() {
        super.onCreate()
        val binding = DialogSpeedPassBinding.bind(contentView)
        binding.ivBg.let {
            it.setAnimationFromUrl(StringDecoder.decode(""))
            // A repeat count of 0 plays the animation once, with no looping.
            it.repeatCount = 0
            it.playAnimation()
        }
        // Closing goes through the companion so the stored reference is cleared as well;
        // doAfterDismiss still reports onDismiss.
        binding.ivClose.setOnClickListener {
            dismissCurrent()
        }
        // Debouncing keeps a fast double tap from calling onConfirm twice.
        ClickUtils.applySingleDebouncing(binding.vEnter) {
            callback.onConfirm()
            dismissCurrent()
            Logger2.EventBuilder(StringDecoder.decode("")).putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode("")).send()
        }
    }
    
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // Runs on every dismissal path: close, confirm, or replacement by a newer showDialog call.
        callback.onDismiss()
    }
    
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_speed_pass
    }
    
    /**
     * Width and height limits match the screen size, so the popup is not capped below full screen.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }
    
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }
    
}
