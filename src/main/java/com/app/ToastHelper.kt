/*
 * Shows toasts: one inflated from a custom layout and centred on screen, and a plain short text
 * toast from the companion that needs no instance.
 */
package com.app

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import com.blankj.utilcode.util.ViewUtils
import com.daltatix.yhyyb.game.bussiness.R

class ToastHelper(private val context: Context) {

    fun showVipFreeToast() {
        val view = ViewUtils.layoutId2View(R.layout.wan_game_business_toast_vip_free_ad)
        val toast = Toast(context)
        toast.setGravity(Gravity.CENTER, 0, 0)
        // Setting a custom view replaces the default text layout, so no message text is set on
        // this toast.
        toast.view = view
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    fun show() = showVipFreeToast()

    companion object {
        fun show(context: Context, message: CharSequence) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
