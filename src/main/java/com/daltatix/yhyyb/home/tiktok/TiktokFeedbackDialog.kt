/*
 * Centered popup that shows a reminder and closes when the tvKnown view is tapped. The companion
 * show wraps a new instance in PopupBuilder's config builder, and onCreate binds the content view
 * built from getImplLayoutId's layout before wiring that click.
 */
package com.daltatix.yhyyb.home.tiktok

import android.content.Context

import com.lxj.xpopup.core.CenterPopupView
import com.app.PopupBuilder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogTiktokFeedbackBinding

/**
 * 抖音化的提醒弹窗
 */
class TiktokFeedbackDialog(context: Context) : CenterPopupView(context) {

    companion object {
        fun show(context: Context) {
            PopupBuilder.PopupConfigBuilder(context)
                .withPopup(TiktokFeedbackDialog(context))
                .show()
                .show()
        }
    }

    override fun onCreate() {
        super.onCreate()
        val binding = DialogTiktokFeedbackBinding.bind(contentView)
        binding.tvKnown.setOnClickListener {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_tiktok_feedback
}
