/*
 * Shows a centered popup with the reset_2 layout that closes itself one second after it appears;
 * callers go through the companion show, which turns off closing by outside touch, so the timer is
 * the normal way it goes away.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.ThreadUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.app.PopupBuilder
import com.daltatix.yhyyb.game.bussiness.R

@SuppressLint("ViewConstructor")
class GameReset2Dialog(context: Context) : CenterPopupView(context) {

    private val adapter by lazy {
        GameResetDialogListAdapter()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_game_reset_2
    }

    /**
     * XPopup calls this once the show animation has ended, so the one-second delay counts from
     * full visibility rather than from the show call.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        // 显示 1 秒后自动关闭
        ThreadUtils.runOnUiThreadDelayed({ dismiss() }, 1000)
    }

    companion object {
        /**
         * 展示 style 2
         */
        fun show(context: Context) {
            val d = GameReset2Dialog(context)
            // Outside touches are ignored, so the popup stays for the whole delay unless dismissed
            // by other means.
            PopupBuilder.PopupConfigBuilder(context)
                .dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(d)
                .show()
        }
    }
}
