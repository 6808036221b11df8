/*
 * A centered confirm/cancel popup whose title, optional subtitle and button labels come from the
 * constructor. Each button runs its callback, then dismisses the popup, then reports the click to
 * the analytics helper.
 */
package com.biz.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.biz.base.R
import com.biz.base.databinding.DialogPromptBinding
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.core.CenterPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@SuppressLint("ViewConstructor")
class PromptDialog(
    context: Context,
    private val title: String,
    private val subTitle: String,
    private val confirmText: String,
    private val cancelText: String,
    private val confirmCallback: () -> Unit,
    private val cancelCallback: () -> Unit,
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_prompt
    }

    override fun onCreate() {
        super.onCreate()

        val binding = DialogPromptBinding.bind(contentView)

        binding.tvTitle.text = title
        binding.tvSubTitle.text = subTitle
        // An empty subtitle is removed from the layout rather than shown blank.
        binding.tvSubTitle.visibility = if (subTitle.isEmpty()) View.GONE else View.VISIBLE

        binding.tvConfirm.text = confirmText
        binding.tvCancel.text = cancelText

        // Single debouncing drops rapid repeat taps, so one quick double tap doesn't run a
        // callback twice.
        ClickUtils.applySingleDebouncing(binding.tvCancel) { view ->
            cancelCallback()
            // The callback runs before dismiss, so it sees the popup still showing.
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        ClickUtils.applySingleDebouncing(binding.tvConfirm) { view ->
            confirmCallback()
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
