/*
 * Builds a PromptDialog and shows it with a scale-and-fade animation. Tapping outside and pressing
 * back are both disabled, so the user must pick a button to close it.
 */
@file:JvmName("PromptDialogKt")

package com.biz.base.utils

import android.content.Context
import android.graphics.Color
import com.lxj.xpopup.enums.PopupAnimation
import com.app.PopupBuilder
import com.app.StringDecoder

/**
 * 预设弹框
 */
fun showPrompt(
    context: Context,
    title: String,
    subTitle: String = "",
    confirmText: String,
    cancelText: String,
    confirmCallback: () -> Unit,
    cancelCallback: () -> Unit = {},
) {
    // The subtitle defaults to empty, which hides it, and cancel defaults to a no-op.
    val dialog = PromptDialog(
        context = context,
        title = title,
        subTitle = subTitle,
        confirmText = confirmText,
        cancelText = cancelText,
        confirmCallback = confirmCallback,
        cancelCallback = cancelCallback
    )
    PopupBuilder.PopupConfigBuilder(context)
        .popupColor(Color.parseColor(StringDecoder.decode("")))
        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
        .dismissOnTouchOutside(false)
        .dismissOnBackPressed(false)
        .asCustom(dialog)
        .show()
}
