/*
 * Shows a centered speed pass popup with one exit button and a title image chosen by a status
 * code. showDialog dismisses any popup it still tracks, then builds a new one with back press and
 * outside touch disabled. It keeps that popup in a weak reference shared through the companion.
 * Tapping exit calls the callback's onConfirm and then dismissDialog.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.app.BaseCallback
import com.app.PopupBuilder
import com.app.SessionConfig2
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPass3Binding
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class GameSpeedPass3Dialog(
    context: Context,
    private val gameRequest: SessionConfig2,
    private val speedPastStatus: Int,
    private val callback: BaseCallback,
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_speed_pass_3
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun onCreate() {
        super.onCreate()

        val viewBinding = WanGameBusinessDialogSpeedPass3Binding.bind(contentView)

        // Status 2 and status 3 each set a different title image; any other value keeps whatever
        // image the layout gives ivTitle.
        if (speedPastStatus == 2) {
            viewBinding.ivTitle.setImageResource(R.mipmap.wan_game_business_img_speed_pass_8)

        } else if (speedPastStatus == 3) {
            viewBinding.ivTitle.setImageResource(R.mipmap.wan_game_business_img_speed_pass_5)
        }
        // Debounced so a quick double tap confirms once; onConfirm runs before the popup is
        // dismissed.
        ClickUtils.applySingleDebouncing(viewBinding.tvExit) {
            callback.onConfirm()
            Companion.dismissDialog()
        }
    }

    companion object {

        /**
         * Separate from the reference in GameSpeedPass2Dialog, so dismissing this kind never
         * closes that one.
         */
        private var weakDialog: WeakReference<BasePopupView?>? = null //避免多次弹框


        fun dismissDialog() {
            weakDialog?.let {
                it.get()?.dismiss()
                weakDialog = null
            }
        }


        fun showDialog(
            context: Context,
            gameRequest: SessionConfig2,
            speedPastStatus: Int,
            callback: BaseCallback
        ) {
            // Closes an earlier popup of this class that is still tracked, so at most one is
            // tracked at a time.
            weakDialog?.let {
                dismissDialog()
            }
            //实例化对象，并显示弹框
            val popupView = GameSpeedPass3Dialog(
                context = context,
                gameRequest = gameRequest,
                speedPastStatus = speedPastStatus,
                callback = callback
            )
            // Back press and outside-touch dismissal are off, leaving the exit button or
            // dismissDialog to close it.
            PopupBuilder.PopupConfigBuilder(context).shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false).dismissOnTouchOutside(
                    false
                ).asCustom(popupView).show()
            // The popup is tracked only after show(), so dismissDialog cannot reach it before this
            // line runs.
            weakDialog = WeakReference(popupView)
        }

    }

}
