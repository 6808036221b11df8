/*
 * Full-screen popup for a speed-pass run that shows the task target, the time, and the user's best
 * time and rank. From there the user can continue or ask to reset. Continuing reports onCancel and
 * closes the popup. Reset first swaps the reset panel for a confirm panel. Confirming sends an
 * expiry check for the task and, only if that succeeds, reports onConfirm and closes. As in the
 * other popups, a companion weak reference tracks a single instance, and show dismisses the
 * previous one before showing the next.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.app.AdTracker
import com.app.ApiClient2
import com.app.BaseCallback
import com.app.Bonus
import com.app.PopupBuilder
import com.app.StringDecoder
import com.app.Timing
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPass1Binding
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class GameSpeedPass1Dialog(
    context: Context,
    private val gameRequest: Timing,
    private val speedPassInfo: Bonus,
    private val callback: BaseCallback
) : FullScreenPopupView(context) {

    companion object {
        /**
         * Holds the dialog object itself, stored after show, so dismissCurrent can reach it
         * without a strong static reference.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismissCurrent() {
            if (weakDialog == null) {
                return
            }
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun show(
            context: Context,
            gameRequest: Timing,
            speedPassInfo: Bonus,
            callback: BaseCallback
        ) {
            // Any tracked dialog is dismissed first, so the new instance is the only one
            // dismissCurrent can reach.
            if (weakDialog != null) {
                dismissCurrent()
            }
            val dialog = GameSpeedPass1Dialog(
                context,
                gameRequest,
                speedPassInfo,
                callback
            )
            // Outside touches and back press are disabled, so the buttons are the only way out of
            // the popup.
            PopupBuilder.PopupConfigBuilder(context)
                .maskColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(dialog)
                .show()
            weakDialog = WeakReference(dialog)
        }
    }

    /**
     * Per-instance guard against sending a second reset request while one is still in flight.
     */
    private var isReseting = false

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_speed_pass_1
    }

    override fun onCreate() {
        super.onCreate()
        WanGameBusinessDialogSpeedPass1Binding.bind(contentView).apply {

            // The task value is drawn large and bold at 32sp, with a 14sp suffix. When the task or
            // its value is null, an empty string is used, so only the suffix shows.
            SpanUtils.with(tvLevel)
                .append(speedPassInfo.task?.taskValue ?: "")
                .setFontSize(32, true)
                .setBold()
                .append(StringDecoder.decode(""))
                .setFontSize(14, true)
                .setBold()
                .create()

            SpanUtils.with(tvLevel)
                .append(speedPassInfo.task?.taskValue ?: "")
                .setFontSize(32, true)
                .setBold()
                .append(StringDecoder.decode(""))
                .setFontSize(14, true)
                .setBold()
                .create()

            // Both time segments format the same task time with the decoded patterns. A missing
            // task or time becomes 0 ms.
            SpanUtils.with(tvTime)
                .append(TimeUtils.millis2String(speedPassInfo.task?.time ?: 0L, StringDecoder.decode("")))
                .setFontSize(32, true)
                .setBold()
                .append(StringDecoder.decode(""))
                .setFontSize(14, true)
                .setBold()
                .append(TimeUtils.millis2String(speedPassInfo.task?.time ?: 0L, StringDecoder.decode("")))
                .setFontSize(32, true)
                .setBold()
                .append(StringDecoder.decode(""))
                .setFontSize(14, true)
                .setBold()
                .create()


            // With a rank entry, both best-time and rank texts are filled, and a null rank number
            // falls back to a fixed text. Without an entry, best time shows a placeholder and rank
            // is blank.
            speedPassInfo.rank?.let {
                tvBest.text = StringDecoder.decode("") + TimeUtils.millis2String(it.time, StringDecoder.decode(""))
                tvRank.text = it.rank?.let { rank ->
                    StringDecoder.decode("") + rank
                } ?: StringDecoder.decode("")
            } ?: kotlin.run {
                tvBest.text = StringDecoder.decode("")
                tvRank.text = ""
            }

            ClickUtils.applySingleDebouncing(tvContinue) {
                callback.onCancel()
                dismissCurrent()
            }

            // Nothing is sent yet: reset only swaps the reset panel for the confirm panel, and
            // cancelling swaps them back.
            ClickUtils.applySingleDebouncing(tvReset) {
                clReset.visibility = View.GONE
                clConfirm.visibility = View.VISIBLE
            }

            tvConfirmCancel.setOnClickListener {
                clConfirm.visibility = View.GONE
                clReset.visibility = View.VISIBLE
            }

            ClickUtils.applySingleDebouncing(tvConfirmConfirm) {
                //重置加速闯关
                restartSpeedPass()
            }
        }
    }

    /**
     * 重置加速闯关
     */
    private fun restartSpeedPass() {
        // Returns early while a request is pending, so repeated taps cannot stack loading
        // indicators or requests.
        if (isReseting) return
        AdTracker.showLoading()
        isReseting = true
        // Uses -1 as the id when the task is missing, so the request is still sent and its failure
        // is handled by the failure branch.
        ApiClient2.checkExpiry(speedPassInfo.task?.id ?: -1L, object :
            ApiClient2.ApiCallback<Boolean> {
            override fun onResult(
                success: Boolean,
                data: Boolean?,
                message: String?,
                tag: String?
            ) {
                // The flag and loading indicator are cleared before branching, so the user can
                // retry after a failure.
                isReseting = false
                AdTracker.hideLoading()
                if (success) {
                    ToastUtils.showShort(StringDecoder.decode(""))
                    callback.onConfirm()
                    dismissCurrent()
                } else {
                    ToastUtils.showShort(StringDecoder.decode(""))
                }
            }
        })
    }
}
