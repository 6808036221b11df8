/*
 * Centered XPopup dialog that renders caller-supplied HTML as scrollable text and offers create
 * and join buttons. Each button notifies the callback and then dismisses, while the close icon
 * only dismisses. open() builds the dialog with a shadow background color and a scale-and-fade
 * animation, and shows it at once.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.method.ScrollingMovementMethod
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.app.PopupBuilder
import com.app.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogGuildsExplanationsTipsBinding

/**
 * 公会功能说明提示
 */
@SuppressLint("ViewConstructor")
class GuildsExplanationsTipsDialog(context: Context, private val info:String,private val callback: TipsCallback):CenterPopupView(context) {
    /**
     * Max size equals the full screen, so the popup is bounded only by its own layout.
     */
    override fun getMaxHeight()=ScreenUtils.getScreenHeight()
    override fun getMaxWidth()=ScreenUtils.getScreenWidth()
    override fun getImplLayoutId()= R.layout.dialog_guilds_explanations_tips

    override fun onCreate() {
        super.onCreate()
        val binding= DialogGuildsExplanationsTipsBinding.bind(contentView)
        binding.tvInfo.text=Html.fromHtml(info)
        // Lets long info text scroll inside the TextView instead of being cut off.
        binding.tvInfo.movementMethod=ScrollingMovementMethod.getInstance()
        ClickUtils.applySingleDebouncing(binding.tvCreate) {
            callback.onCreateClick()
            dismiss()
        }
        ClickUtils.applySingleDebouncing(binding.tvJoin) {
            callback.onJoinClick()
            dismiss()
        }
        // The close icon bypasses the callback entirely and is not debounced like the two action
        // buttons.
        binding.ivClose.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        fun open(context: Context, info:String, callback: TipsCallback){
            // run makes the new dialog the receiver, so asCustom(this) hands the dialog itself to
            // the builder.
            GuildsExplanationsTipsDialog(context,info,callback).run {
                (PopupBuilder.PopupConfigBuilder(context)
                    .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(this)
                        ).show()
            }
        }
    }

    interface TipsCallback{
        fun onCreateClick()
        fun onJoinClick()
    }
}
