/*
 * Shows an exit confirmation popup. Cancel only closes it, while confirm calls onConfirm and then
 * closes it. The companion's show dismisses any popup it still tracks before opening a new one and
 * keeps the new one in a weak reference that dismissCurrent clears.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.app.BaseCallback
import com.app.PopupBuilder
import com.app.SessionConfig2
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPassExitGameBinding
import java.lang.ref.WeakReference

/**
 * 冲关模式 - 退出游戏
 */
@SuppressLint("ViewConstructor")
class GameSpeedPassExitMoreDialog(
    context: Context,
    private val gameRequest: SessionConfig2,
    private val callback: BaseCallback
) : CenterPopupView(context) {
    /**
     * With no size overrides here, the popup library's default maximum width and height apply.
     */
    override fun getImplLayoutId() = R.layout.wan_game_business_dialog_speed_pass_exit_game

    override fun onCreate() {
        super.onCreate()
        // Cancel uses a plain listener without debouncing and never calls the callback; confirm is
        // debounced and notifies the callback before dismissing.
        val binding = WanGameBusinessDialogSpeedPassExitGameBinding.bind(contentView)
        /**
         * 取消
         */
        binding.tvCancel.setOnClickListener {
            /**
             * 关闭当前弹窗
             */
            dismissCurrent()
        }
        /**
         * 确认
         */
        ClickUtils.applySingleDebouncing(binding.tvConfirm) {
            /**
             * 确认
             */
            callback.onConfirm()
            /**
             * 关闭当前弹窗
             */
            dismissCurrent()
        }
    }


    /**
     * Each dialog class keeps its own tracked instance, independent of the other speed-pass
     * popups.
     */
    companion object {

        // 当前活跃的弹窗实例（WeakReference 防止内存泄漏）
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * 关闭当前重复的弹窗
         */
        fun dismissCurrent() {
            // If the popup was already collected, get() returns null and only the reference is
            // reset.
            weakDialog?.get()?.dismiss() // 关闭当前弹窗
            weakDialog = null // 释放弹窗的变量
        }

        fun show(
            context: Context,
            gameRequest: SessionConfig2,
            callback: BaseCallback
        ) {
            // Replacing rather than stacking: a still-tracked exit popup is closed before a new
            // one is built.
            if (weakDialog != null) {
                dismissCurrent() //关闭当前重复的弹窗
            }
            val dialog = GameSpeedPassExitMoreDialog(
                context,
                gameRequest,
                callback
            )
            // With back press and outside taps disabled, the exit choice can only be made through
            // the two buttons.
            PopupBuilder.PopupConfigBuilder(context)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(dialog)
                .show()

            //记录当前弹窗实例
            weakDialog = WeakReference(dialog)
        }
    }
}
