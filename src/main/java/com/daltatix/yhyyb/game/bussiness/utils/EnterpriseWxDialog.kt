/*
 * Shows a centered popup with a background image and a QR code image loaded from the qrcode
 * string. It has a save button that stores that same image through ImageSaver and a close button
 * that dismisses the popup. The companion show builds the popup with a scale-and-fade animation
 * and no shadow background, then displays it, while onCreate binds the layout and wires both
 * buttons.
 */
package com.daltatix.yhyyb.game.bussiness.utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.graphics.Color
import com.biz.base.utils.MediaSaveError
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.app.MediaSaveCallback
import com.app.ImageSaver
import com.app.PopupBuilder
import com.app.StringDecoder
import com.app.loadImage
import com.app.showToast
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnterpriseWxBinding

@SuppressLint("ViewConstructor")
class EnterpriseWxDialog(context: Context, private val qrcode: String) :
    CenterPopupView(context) {

    /**
     * The popup uses this layout as its content view, which onCreate binds through the generated
     * binding class.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enterprise_wx
    }

    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogEnterpriseWxBinding.bind(contentView)
        binding.ivBg.loadImage(StringDecoder.decode(""))
        binding.ivQRCode.loadImage(qrcode)
        // Single debouncing ignores repeated taps in quick succession, so one burst of taps starts
        // at most one save.
        ClickUtils.applySingleDebouncing(binding.tvSave) {
            // The qrcode string already loaded into ivQRCode is handed to the saver, and each
            // outcome ends in a toast, with failure showing the error's des text.
            ImageSaver.saveImage(context.applicationContext as Application, qrcode, object : MediaSaveCallback {
                override fun onFailure(e: MediaSaveError) {
                    context.showToast(e.des)
                }

                override fun onSuccess() {
                    context.showToast(StringDecoder.decode(""))
                }
            })
        }
        binding.ivClose.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        /**
         * Each call builds and shows a new dialog instance for the given qrcode.
         */
        fun show(context: Context,qrcode: String) {
            PopupBuilder.Builder(context)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(false)
                .hasStatusBarShadow(false)
                .asCustom(EnterpriseWxDialog(context,qrcode))
                .show()
        }
    }
}
