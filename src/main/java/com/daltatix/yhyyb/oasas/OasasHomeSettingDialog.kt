/*
 * Builds a right-side drawer with an account header and a column of settings shortcuts. onCreate
 * binds the inflated popupImplView and wires each row to one OverlayHelper or AppContext call. It
 * then fills the header through refreshUserInfo, which the login callback runs again after a
 * successful login. The binding is null until onCreate, and refreshUserInfo does nothing before
 * then.
 */
package com.daltatix.yhyyb.oasas

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.ClickUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.app.AppContext
import com.app.DimenUtils
import com.app.UserSession
import com.app.OverlayHelper
import com.app.PopupBuilder
import com.app.StringDecoder
import com.lxj.xpopup.core.DrawerPopupView
import com.lxj.xpopup.enums.PopupPosition
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogOasasHomeSettingBinding
import com.daltatix.yhyyb.utils.WanUtil

class OasasHomeSettingDialog(context: Context) : DrawerPopupView(context) {

    companion object {
        fun show(context: Context) {
            val popupView = OasasHomeSettingDialog(context)
            PopupBuilder.PopupConfigBuilder(context)
                .dismissOnTouchOutside(true)
                .popupPosition(PopupPosition.Right)
                .asCustom(popupView)
                .show()
        }
    }

    private var binding: DialogOasasHomeSettingBinding? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_oasas_home_setting
    }

    override fun onCreate() {
        super.onCreate()
        // Views are reached only through this binding, and every later use checks it for null.
        binding = DialogOasasHomeSettingBinding.bind(popupImplView)
        binding?.tvVersionName?.setText(StringDecoder.decode(""))
        binding?.rl1?.setOnClickListener {
            OverlayHelper.openOverlayPermission(context)
        }
        binding?.rl2?.setOnClickListener {
            OverlayHelper.openAutoStartSettings(context)
        }
        binding?.rl3?.setOnClickListener {
            OverlayHelper.openBatterySettings(context)
        }
        binding?.rl4?.setOnClickListener {
            OverlayHelper.openNotificationSettings(context)
        }
        binding?.rl5?.setOnClickListener {
            (context as? Activity)?.let {
                AppContext.exitApp(it)
            }
        }
        // applySingleDebouncing ignores repeat taps on the icon for a short interval, so a burst
        // of taps opens a single login prompt.
        binding?.ivUserIcon?.let { icon ->
            ClickUtils.applySingleDebouncing(
                icon
            ) {
                // Only ask for login while no account is bound
                if ((UserSession.instance.getUserInfo()?.accountName ?: "").isEmpty()) {
                    // On failure the error text is toasted and the header stays as it was; on
                    // success the header is reloaded.
                    WanUtil.showLogin(context) { success, data, errCode, errorMessage ->
                        if (!success || data == null) {
                            DimenUtils.showToast(context, errorMessage)
                            return@showLogin
                        }
                        refreshUserInfo()
                    }
                }
            }
        }
        refreshUserInfo()
    }

    private fun refreshUserInfo() {
        val binding = this.binding ?: return
        val userInfo = UserSession.instance.getUserInfo()
        // With no user, the name gets its text from StringDecoder and the icon keeps whatever it
        // showed before.
        if (userInfo == null) {
            binding.tvUserName.setText(StringDecoder.decode(""))
        } else {
            // CircleCrop cuts the loaded avatar to a circle before Glide puts it into the icon
            // view.
            Glide.with(this).load(userInfo.avatarUrl)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(binding.ivUserIcon)
            binding.tvUserName.text = userInfo.nickname
        }
    }

}
