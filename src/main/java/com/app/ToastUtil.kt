package com.app

import android.content.Context

/** A short toast, under the name the CPL tab uses. */
object ToastUtil {
    fun showToastMessage(context: Context, message: CharSequence?) = DimenUtils.showToast(context, message)
}
