/*
 * Shows a centered prompt whose title image and two button texts are chosen by type 1, 2 or 3. tv1
 * reports cancel and tv2 reports confirm; each calls the callback and then closes the popup
 * through dismissCurrent. The companion's show and dismissCurrent keep at most one tracked
 * instance in their own weakDialog, replacing any earlier one on each call.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.app.BaseCallback
import com.app.PopupBuilder
import com.app.SessionConfig2
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPass5Binding
import java.lang.ref.WeakReference

/**
 * 冲关模式 - 按类型显示的提示弹窗
 */
@SuppressLint("ViewConstructor")
class GameSpeedPass5Dialog(
    context: Context,
    private val gameRequest: SessionConfig2,
    private val type: Int,
    private val callback: BaseCallback
) : CenterPopupView(context) {

    override fun getImplLayoutId() = R.layout.wan_game_business_dialog_speed_pass_5

    /**
     * Full-screen maximums let the layout size the popup up to the screen edges.
     */
    override fun getMaxHeight() = ScreenUtils.getScreenHeight()

    override fun getMaxWidth() = ScreenUtils.getScreenWidth()

    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogSpeedPass5Binding.bind(contentView)

        // A type outside 1 to 3 matches no branch, so the title image and texts stay as the layout
        // defines them while both buttons are still wired.
        when (type) {
            1 -> {
                binding.ivTitle.setImageResource(R.mipmap.wan_game_business_img_speed_pass_11)
                binding.tv1.text = StringDecoder.decode("")
                binding.tv2.text = StringDecoder.decode("")
            }
            2 -> {
                binding.ivTitle.setImageResource(R.mipmap.wan_game_business_img_speed_pass_15)
                binding.tv1.text = StringDecoder.decode("")
                binding.tv2.text = StringDecoder.decode("")
            }
            3 -> {
                binding.ivTitle.setImageResource(R.mipmap.wan_game_business_img_speed_pass_16)
                binding.tv1.text = StringDecoder.decode("")
                binding.tv2.text = StringDecoder.decode("")
            }
        }

        // tv1 is the cancel action for every type; single debouncing ignores rapid repeat taps so
        // the callback fires once per tap burst.
        ClickUtils.applySingleDebouncing(binding.tv1) {
            /**
             * 取消（冲关）
             */
            callback.onCancel()
            /**
             * 关闭当前弹窗
             */
            dismissCurrent()
        }

        // Confirm runs the callback before dismissing, so a popup opened by the callback through
        // show() would be the one dismissed.
        ClickUtils.applySingleDebouncing(binding.tv2) {
            /**
             * 确认（冲关）
             */
            callback.onConfirm()
            /**
             * 关闭当前弹窗
             */
            dismissCurrent()
        }
    }

    /**
     * This weakDialog is separate from the other dialogs' companions, so showing this prompt does
     * not close them.
     */
    companion object {

        // 当前活跃的弹窗实例（WeakReference 防止内存泄漏）
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * 关闭当前重复的弹窗
         */
        fun dismissCurrent() {
            // A collected reference yields null from get(), leaving only the reset.
            weakDialog?.get()?.dismiss() // 关闭当前弹窗
            weakDialog = null // 释放弹窗的变量
        }

        fun show(
            context: Context,
            gameRequest: SessionConfig2,
            type: Int,
            callback: BaseCallback
        ) {
            // An earlier tracked prompt is dismissed before the new one is created.
            if (weakDialog != null) {
                dismissCurrent() //关闭当前重复的弹窗
            }
            val dialog = GameSpeedPass5Dialog(
                context,
                gameRequest,
                type,
                callback
            )
            // Back press and outside taps are disabled, so only tv1 or tv2 closes the prompt.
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
