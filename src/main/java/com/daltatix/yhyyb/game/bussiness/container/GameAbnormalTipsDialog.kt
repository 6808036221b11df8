/*
 * Shows a full-screen popup with a tips message and a single confirm button. The static show
 * builds the dialog and passes it to a popup builder with touch-outside and back-press dismissal
 * turned off, so the confirm button is the dialog's own way to close. Once the popup is created,
 * onCreate binds the layout, sets the message and debounces the confirm click, which calls the
 * callback's onConfirm and then dismisses.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.app.BaseCallback
import com.app.PopupBuilder
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogGameAbnormalBinding

@SuppressLint("ViewConstructor")
class GameAbnormalTipsDialog(context: Context, private val tips: String, private val callback: BaseCallback) : FullScreenPopupView(context) {
    companion object {
        fun show(context: Context, tips: String, callback: BaseCallback) {
            GameAbnormalTipsDialog(
                context, tips, callback
            )
                .let {
                    PopupBuilder.PopupConfigBuilder(context)
                        .statusBarBgColor(Color.parseColor(StringDecoder.decode("")))
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .asCustom(it)
                        .show()
                }
        }
    }

    /**
     * onCreate binds this layout through contentView, so the binding class must match this layout.
     */
    public override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_game_abnormal

    public override fun onCreate() {
        super.onCreate()
        WanGameBusinessDialogGameAbnormalBinding.bind(contentView)
            .also {
                it.tvTitle2.text = this.tips
                // Single debouncing drops repeat taps within the debounce window, so a quick
                // double tap fires onConfirm only once.
                ClickUtils.applySingleDebouncing(it.tvConfirm) {
                    this.callback.onConfirm()
                    this.dismiss()
                }
            }
    }
}
