/*
 * A centered popup that lists the pass items as text rows, with a close icon and a confirm button.
 * Only one popup is kept, through a weak reference. Its Callback hears the confirm and every
 * dismissal.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.app.PopupBuilder
import com.app.SpeedPassData
import com.app.UserSession
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogSpeedPass2Binding
import java.lang.ref.WeakReference

/** The speed-pass pop for a list of passes ([SpeedPassData.items]); the one-picture pop is [SpeedPassDialog]. */
@SuppressLint("ViewConstructor")
class SpeedPass2Dialog(
    context: Context,
    private val data: SpeedPassData,
    private val callback: Callback
) : CenterPopupView(context) {

    interface Callback {
        fun onConfirm()
        fun onDismiss()
    }

    companion object {

        // Only one dialog is kept; showing a new one dismisses the previous one.
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismissCurrent() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun show(context: Context, data: SpeedPassData, callback: Callback) {
            if (weakDialog != null) {
                dismissCurrent()
            }
            val popup = SpeedPass2Dialog(context, data, callback)
            // Neither a touch outside nor the back key can dismiss it, so it closes only through
            // the close icon, confirm or dismissCurrent.
            PopupBuilder.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(popup)
                .show()
            weakDialog = WeakReference(popup)
        }
    }

    /**
     * The showing is recorded only once the popup is actually on screen, not when show is called.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        UserSession.getInstance().markSpeedPassShown()
        UserSession.getInstance().setSpeedPassLastShowDate()
    }

    override fun onCreate() {
        super.onCreate()
        val binding = DialogSpeedPass2Binding.bind(contentView)
        // Adds one plain TextView per item, in list order; an empty list leaves no rows.
        data.items.forEach { item ->
            binding.llItems.addView(TextView(context).apply { text = item })
        }
        binding.ivClose.setOnClickListener {
            dismissCurrent()
        }
        // Debounced, so a double tap calls onConfirm only once; onConfirm runs before the
        // dismissal.
        ClickUtils.applySingleDebouncing(binding.tvConfirm) {
            callback.onConfirm()
            dismissCurrent()
        }
    }

    /**
     * Runs after every dismissal, so confirming calls onConfirm first and then onDismiss.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_speed_pass2
    }
}
