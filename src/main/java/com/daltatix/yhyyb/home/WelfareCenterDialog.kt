/*
 * Shows a centred popup with an image loaded from bean.imageUrl. Tapping the image confirms, and
 * the close button only dismisses. The companion keeps a weak reference to the last popup, so
 * showDialog dismisses any earlier one before scaling and fading in a new one. Once shown, it
 * marks the welfare center as shown in UserSession and logs an event. Confirm calls
 * callback.onConfirm and then dismisses, and every dismissal calls callback.onDismiss, so a
 * confirm reports both, in that order.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.app.Logger2
import com.app.PopupBuilder
import com.app.StringDecoder
import com.app.UserSession
import com.app.WelfareData
import com.app.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogWelfareCenterBinding
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class WelfareCenterDialog(
    context: Context, private val bean: WelfareData, private val callback: Callback
) : CenterPopupView(context) {
    
    interface Callback {
        fun onConfirm()
        fun onDismiss()
    }
    
    companion object {
        
        // Only one dialog is kept; showing a new one dismisses the previous one.
        private var weakDialog: WeakReference<BasePopupView>? = null
        
        /**
         * Dismisses the tracked popup if it has not been collected, then drops the reference
         * either way.
         */
        fun dismissCurrent() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }
        
        fun showDialog(
            context: Context,
            bean: WelfareData,
            callback: Callback,
        ) {
            if (weakDialog != null) {
                dismissCurrent()
            }
            val popup = WelfareCenterDialog(context, bean, callback)
            PopupBuilder.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .navigationBarColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(popup)
                .show()
            // Kept weak so the companion never holds the popup or its Context alive; set only
            // after show() has been called.
            weakDialog = WeakReference(popup)
        }
    }
    
    override fun doAfterShow() {
        super.doAfterShow()
        // Marked from doAfterShow, once the popup has been shown, rather than when showDialog is
        // called.
        UserSession.getInstance().markWelfareCenterShown()
        Logger2.newEvent(StringDecoder.decode("")).putString(StringDecoder.decode(""), StringDecoder.decode("")).send()
    }
    
    override fun onCreate() {
        super.onCreate()
        val binding = DialogWelfareCenterBinding.bind(contentView)
        // The colour placeholder fills the image area while bean.imageUrl is loading.
        binding.ivBg.loadImage(bean.imageUrl, placeholderRes = R.color.color_bg_guide)
        binding.ivClose.setOnClickListener {
            // Goes through the companion so the weak reference is cleared, and doAfterDismiss
            // still reports onDismiss.
            dismissCurrent()
        }
        // The whole image is the confirm target; debouncing stops a fast double tap from calling
        // onConfirm twice.
        ClickUtils.applySingleDebouncing(binding.ivBg) {
            callback.onConfirm()
            dismissCurrent()
            Logger2.EventBuilder(StringDecoder.decode("")).putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode("")).send()
        }
    }
    
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // Called for every dismissal: close, confirm, or replacement by a newer dialog.
        callback.onDismiss()
    }
    
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_welfare_center
    }
    
    /**
     * Limits match the screen size, so the centred popup can use up to the full screen.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }
    
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }
    
}
