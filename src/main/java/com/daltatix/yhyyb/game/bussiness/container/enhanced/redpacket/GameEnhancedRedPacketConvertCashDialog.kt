/*
 * Shows a centered confirmation popup that offers to convert the user's sidebar balance into cash
 * at a given rate, with an optional banner ad underneath. The companion show wraps the view in a
 * transparent, scale-and-fade popup that ignores outside touches and back presses, so the cancel
 * and convert buttons are the only exits. onCreate binds the layout and fills the texts through
 * render. Then, only when the context is an Activity, it starts a banner load whose
 * BannerAdListener shows or clears the banner container. Confirming calls the callback's onConfirm
 * before dismissing, while cancelling just dismisses.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.app.AdEventListener
import com.app.AdUnitId
import com.app.BaseAdListener
import com.app.BaseCallback
import com.app.AmountFormatter
import com.app.Logger2
import com.app.PopupBuilder
import com.app.SettingsHelper
import com.app.StringDecoder
import com.app.UserSidebarWrapper
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketConvertCashBinding

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketConvertCashDialog(
    context: Context,
    private val userSidebarWrapper: UserSidebarWrapper,
    private val convertCashRate: Int,
    private val vip: Boolean,
    private val callback: BaseCallback
) :
    FullScreenPopupView(context) {

    companion object {
        fun show(
            context: Context,
            userSidebarWrapper: UserSidebarWrapper,
            convertCashRate: Int,
            vip: Boolean,
            callback: BaseCallback
        ) {
            val view = GameEnhancedRedPacketConvertCashDialog(
                context,
                userSidebarWrapper,
                convertCashRate,
                vip,
                callback
            )
            PopupBuilder.PopupConfigBuilder(context)
                .setDismissOnTouchOutside(false)
                .setDismissOnBackPressed(false)
                .setBackgroundColor(Color.TRANSPARENT)
                .setPopupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(view)
                .show()
        }
    }

    public override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_convert_cash
    }

    public override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogEnhancedRedpacketConvertCashBinding.bind(contentView)
        render(binding)

        val bannerContainer = binding.bannerContainer
        // A non-Activity context skips the banner entirely, since showAd needs an Activity.
        val activity = context as? Activity
        if (activity != null) {
            val bannerConfig = AdEventListener()
            bannerConfig.setBannerContainer(bannerContainer)
            // The loader is also handed to its own listener, so onAdLoaded can check isAdLoaded
            // and call showAd on it.
            val loader = SettingsHelper(
                context,
                AdUnitId(StringDecoder.decode("")),
                bannerConfig
            )
            loader.setListener(
                BannerAdListener(
                    loader,
                    activity,
                    bannerContainer
                )
            )
            loader.load()
        }
    }

    private fun render(
        binding: WanGameBusinessDialogEnhancedRedpacketConvertCashBinding
    ) {
        // Integer division: with convertCashRate 10000 the scale is 100, so a balance of 12345
        // becomes 12300, and the cash shown is 12300 / 10000 = 1.23 after AmountFormatter.
        val scale = convertCashRate / 100
        // balance rounded down to a whole multiple of scale
        val quality = userSidebarWrapper.balance - userSidebarWrapper.balance % scale
        // Builds the tip as four colored spans, two fixed texts alternating with the rounded
        // amount and its cash value; each span takes its color from the setForegroundColor call
        // right after it.
        SpanUtils.with(binding.tvTips)
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .append(" $quality" + StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .append(" ${AmountFormatter.format(quality.toFloat() / convertCashRate)}" + StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .create()
        binding.tvTips2.text = StringDecoder.decode("") + "$convertCashRate" + StringDecoder.decode("")
        // The extra image is shown only for VIP users and is removed from layout otherwise.
        binding.iv2.visibility = if (vip) View.VISIBLE else View.GONE
        binding.tvCancel.setOnClickListener { _ ->
            dismiss()
        }
        // onConfirm runs before dismiss is requested; this dialog never calls onDismiss on the
        // callback.
        binding.tvConvert.setOnClickListener { _ ->
            callback.onConfirm()
            dismiss()
        }

    }

    /**
     * Shows the banner only after a successful load, and hides and empties the container when the
     * ad closes; a failed load is only logged and leaves the container as the layout set it.
     */
    class BannerAdListener(
        private val loader: SettingsHelper,
        private val activity: Activity,
        private val container: LinearLayout
    ) :
        BaseAdListener() {

        override fun onAdLoaded() {
            super.onAdLoaded()
            Logger2.instance.e(StringDecoder.decode(""))
            if (loader.isAdLoaded) {
                loader.showAd(activity)
                container.visibility = View.VISIBLE
            }
        }

        override fun onAdFailed(msg: String?) {
            super.onAdFailed(msg)
            Logger2.instance.e(StringDecoder.decode("") + (msg ?: ""))
        }

        override fun onAdClosed() {
            super.onAdClosed()
            Logger2.instance.e(StringDecoder.decode(""))
            container.removeAllViews()
            container.visibility = View.GONE
        }

        override fun onAdClicked() {
            super.onAdClicked()
            Logger2.instance.e(StringDecoder.decode(""))
        }
    }
}
