/*
 * Shows a centered popup that lets the user confirm through JoinTipsCallback. The companion show()
 * builds the dialog from a message and callback and hands it to PopupBuilder with a shadow
 * background and a scale-alpha animation. onCreate then renders the message as HTML and styles the
 * tips text as coloured and underlined. Tapping the tips text calls onConfirm and then dismisses,
 * while the go button only dismisses.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import com.app.PopupBuilder
import com.app.StringDecoder
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogJoinGuildsTipsBinding

@SuppressLint("ViewConstructor")
class GuildsJoinTipsDialog(
    context: Context,
    private val message: String,
    private val callback: JoinTipsCallback
) : CenterPopupView(context) {

    interface JoinTipsCallback {
        fun onConfirm()
        fun onCancel()
    }

    companion object {

        fun show(
            context: Context,
            message: String,
            callback: JoinTipsCallback
        ) {
            val popupView = GuildsJoinTipsDialog(
                context,
                message,
                callback
            )

            PopupBuilder.PopupConfigBuilder(context)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(popupView)
                .show()
        }
    }

    /**
     * The maximum size is the whole screen (see also getMaxWidth), so only the layout itself
     * limits the popup's height and width.
     */
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }


    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun onCreate() {
        super.onCreate()

        // By the time onCreate runs, contentView already holds the views from getImplLayoutId, so
        // bind() attaches to those views instead of inflating new ones.
        val binding = DialogJoinGuildsTipsBinding.bind(contentView)

        SpanUtils.with(binding.tvTips)
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .setUnderline()
            .create()

        binding.tvSubTitle.text = Html.fromHtml(message)

        // Debounced so a quick double tap does not dismiss twice; this button closes without
        // notifying callback.
        ClickUtils.applySingleDebouncing(binding.tvGo) {
            dismiss()
        }

        // onConfirm runs before dismiss(), so the caller acts while the dialog is still attached.
        ClickUtils.applySingleDebouncing(binding.tvTips) {
            callback.onConfirm()
            dismiss()
        }
    }

    override fun getImplLayoutId() = R.layout.dialog_join_guilds_tips
}
