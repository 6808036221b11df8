/*
 * Shows a full-screen confirmation popup for a reset and reports the user's choice through a
 * BaseCallback. The static show builds the popup with back-press and outside-touch dismissal
 * turned off, so only one of the two buttons closes it. onCreate binds the layout and wires each
 * button to call the callback first and then dismiss.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.app.BaseCallback
import com.app.PopupBuilder
import com.app.StringDecryptor
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogGameReset3Binding

@SuppressLint("ViewConstructor")
class GameResetTipsDialog(context: Context, private val callback: BaseCallback) : FullScreenPopupView(context) {

    companion object {

        fun show(context: Context, callback: BaseCallback) {
            val dialog = GameResetTipsDialog(context, callback)
            PopupBuilder.PopupConfigBuilder(context)
                .backgroundColor(Color.parseColor(StringDecryptor.decrypt("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(dialog)
                .show()
        }
    }

    override fun getImplLayoutId() = R.layout.wan_game_business_dialog_game_reset_3

    override fun onCreate() {
        super.onCreate()
        // Binds views from the layout that getImplLayoutId returns, which contentView must already
        // hold.
        val binding = WanGameBusinessDialogGameReset3Binding.bind(contentView)

        binding.tvCancel.setOnClickListener {
            callback.onCancel()
            dismiss()
        }

        // Confirm is debounced, so rapid repeated taps fire onConfirm once; cancel has no
        // debouncing.
        ClickUtils.applySingleDebouncing(binding.tvConfirm) {
            callback.onConfirm()
            dismiss()
        }
    }
}
