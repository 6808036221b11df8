/*
 * Builds variant 1 of the enhanced red packet reward popup. It passes 1, with the timing, index,
 * slot config, payment info and callback, to GamePropsScene4EnhancedRedPacketDialog and supplies
 * its own animation name. Its request and receive hooks are left empty. Its companion tracks the
 * popup it last opened through a weak reference, separately from the other two variants, and hide
 * goes through that tracker so the reference gets cleared.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.app.GameSlotConfig
import com.app.PaymentInfo
import com.app.PopupBuilder
import com.app.StringDecoder
import com.app.Timing
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.daltatix.yhyyb.game.bussiness.container.props.GamePropsScene4EnhancedRedPacketDialog.RewardDialogCallback
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class GamePropsScene4EnhancedRedPacket1Dialog(context: Context,
                                                   timing: Timing, index: Int,
                                                   slotConfig: GameSlotConfig,
                                                   paymentInfo: PaymentInfo,
                                                   callback: RewardDialogCallback
): GamePropsScene4EnhancedRedPacketDialog(context, 1, timing, index, slotConfig, paymentInfo, callback) {

    /**
     * Closes the popup through the companion rather than directly, so weakDialog is cleared and
     * isShowing turns false.
     */
    override fun hide() {
        Companion.dismiss()
    }

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Decoded again on each call.
     */
    override fun startLottieAnimName(): String {
        return StringDecoder.decode("")
    }

    /**
     * This hook and the three that follow are empty, so this variant adds nothing at the request,
     * click and receive steps.
     */
    override fun onRequestUIShow() {

    }

    override fun onRequestBtnClick() {

    }

    override fun onReceiveUIShow() {

    }

    override fun onReceiveProps() {

    }

    companion object {
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismiss() {
            if (weakDialog == null) {
                return
            }
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        /**
         * True from show until dismiss runs; it checks only the stored reference, not whether the
         * popup is still on screen.
         */
        fun isShowing(): Boolean {
            return weakDialog != null
        }

        fun show(context: Context, timing: Timing, index: Int,
                   slotConfig: GameSlotConfig, paymentInfo: PaymentInfo,
                   callback: RewardDialogCallback) {

            // Closes a popup that is still tracked, so a second show replaces the first one.
            if (null != weakDialog) {
                dismiss()
            }
            // Scales and fades in from the centre; touching outside does not close it, and no
            // shadow is drawn.
            val mContentPage = PopupBuilder.PopupConfigBuilder(context)
                .dismissOnTouchOutside(false)
                .hasShadowBg(false)
                .backgroundColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .customView(
                    GamePropsScene4EnhancedRedPacket1Dialog(
                        context, timing, index, slotConfig, paymentInfo, callback)
                )
                .show()
            // Held weakly, so this static field does not keep the popup or its context alive.
            weakDialog = WeakReference(mContentPage)
        }
    }
}
