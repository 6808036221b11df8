/*
 * Shows a full-screen result popup for a speed pass: the current run's time, the best time and its
 * rank, with a looping background animation and a staged scale-in of the result views. Callers go
 * through showDialog in the companion. It dismisses any popup it still tracks, builds this view
 * through PopupBuilder with back press and outside touch disabled, and keeps a weak reference to
 * it. onCreate binds the layout and starts the animations, and doAfterShow reports a display event
 * carrying the session's name and label. The exit button calls the callback's onConfirm and then
 * dismissDialog, which clears the shared reference.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.animation.LinearInterpolator
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.app.Bonus
import com.app.BaseCallback
import com.app.PopupBuilder
import com.app.SessionConfig2
import com.app.EventTracker2
import com.app.StringDecoder
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPass2Binding
import java.lang.ref.WeakReference
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class GameSpeedPass2Dialog(
    context: Context,
    private val gameRequest: SessionConfig2,
    private val bestSpeedPass: Bonus.RankInfo,
    private val currSpeedPass: Bonus.TaskInfo,
    private val callback: BaseCallback,
) : FullScreenPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_speed_pass_2
    }

    /**
     * Height and width both return the screen size, so the popup is not held below the display
     * size.
     */
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun onCreate() {
        super.onCreate()
        // Binds to contentView, the layout inflated from getImplLayoutId.
        val viewBinding = WanGameBusinessDialogSpeedPass2Binding.bind(contentView)
        // tvTime gets one styled text built from four pieces: two formatted renderings of
        // currSpeedPass.time at 32 bold, each followed by a decoded suffix at 14 bold; the true
        // flag makes these sizes sp.
        SpanUtils.with(viewBinding.tvTime)
            .append(TimeUtils.millis2String(currSpeedPass.time, StringDecoder.decode("")))
            .setFontSize(32, true)
            .setBold()
            .append(StringDecoder.decode(""))
            .setFontSize(14, true)
            .setBold()
            .append(TimeUtils.millis2String(currSpeedPass.time, StringDecoder.decode("")))
            .setFontSize(32, true)
            .setBold()
            .append(StringDecoder.decode(""))
            .setFontSize(14, true)
            .setBold()
            .create()


        // Best time and rank come from bestSpeedPass, not from the current run, and each gets a
        // decoded prefix.
        viewBinding.tvBest.text = "${StringDecoder.decode("")}${TimeUtils.millis2String(bestSpeedPass.time, StringDecoder.decode(""))}"
        viewBinding.tvRank.text = "${StringDecoder.decode("")}${bestSpeedPass.rank}"
        // Debounced so a quick double tap fires onConfirm once; the callback runs before the popup
        // is dismissed.
        ClickUtils.applySingleDebouncing(viewBinding.tvExit) {
            callback.onConfirm()
            Companion.dismissDialog()
        }

        //动画
        val rotateAnim = ObjectAnimator.ofFloat(viewBinding.ivBg, StringDecoder.decode(""), 0f, 360f)
        // Each pass takes 3000 ms at constant speed from 0 to 360 and restarts from 0 with no end,
        // because of the INFINITE count.
        rotateAnim.duration = 3000
        rotateAnim.interpolator = LinearInterpolator()
        rotateAnim.repeatMode =
            ValueAnimator.RESTART //ValueAnimator.REVERSE ValueAnimator.RESTART，RESTART是正常的重复动画，REVERSE是来回振荡的重复动画
        rotateAnim.repeatCount = ValueAnimator.INFINITE //注意这里是属性而不是方法
        rotateAnim.start()


        // All five animated views start at zero scale, so none shows before its turn in the
        // sequence below.
        viewBinding.clResult.scaleX = 0f
        viewBinding.clResult.scaleY = 0f
        viewBinding.tvTitle.scaleX = 0f
        viewBinding.tvTitle.scaleY = 0f
        viewBinding.tvTime.scaleX = 0f
        viewBinding.tvTime.scaleY = 0f
        viewBinding.ll1.scaleX = 0f
        viewBinding.ll1.scaleY = 0f
        viewBinding.tvExit.scaleX = 0f
        viewBinding.tvExit.scaleY = 0f
        // Each stage goes to 1.1 and settles at 1 over 800 ms; if the as? cast fails, the value
        // falls back to 1 and the view stays at full size.
        val anim1 = ValueAnimator.ofFloat(0f, 1.1f, 1f).apply {
            addUpdateListener {
                val scaleValue = it.animatedValue as? Float ?: 1f
                viewBinding.clResult.scaleX = scaleValue
                viewBinding.clResult.scaleY = scaleValue
            }
            duration = 800L
        }

        // tvTitle and tvTime grow together as one stage.
        val anim2 = ValueAnimator.ofFloat(0f, 1.1f, 1f).apply {
            addUpdateListener {
                val scaleValue = it.animatedValue as? Float ?: 1f
                viewBinding.tvTitle.scaleX = scaleValue
                viewBinding.tvTitle.scaleY = scaleValue
                viewBinding.tvTime.scaleX = scaleValue
                viewBinding.tvTime.scaleY = scaleValue
            }
            duration = 800L
        }

        val anim3 = ValueAnimator.ofFloat(0f, 1.1f, 1f).apply {
            addUpdateListener {
                val scaleValue = it.animatedValue as? Float ?: 1f
                viewBinding.ll1.scaleX = scaleValue
                viewBinding.ll1.scaleY = scaleValue
            }
            duration = 800L
        }

        val anim4 = ValueAnimator.ofFloat(0f, 1.1f, 1f).apply {
            addUpdateListener {
                val scaleValue = it.animatedValue as? Float ?: 1f
                viewBinding.tvExit.scaleX = scaleValue
                viewBinding.tvExit.scaleY = scaleValue
            }
            duration = 800L
        }

        //播放lottie动画
        viewBinding.lottieAnimView.playAnimation()

        // Stages run one after another, 4 × 800 = 3200 ms in total: clResult, then title and time,
        // then ll1, then the exit button last.
        AnimatorSet().apply {
            playSequentially(anim1, anim2, anim3, anim4)
        }.start()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // The event payload holds one fixed decoded pair plus the session's name and label, and is
        // sent once the popup is shown.
        val paramsProvider = JSONObject()
        paramsProvider.put(StringDecoder.decode(""), StringDecoder.decode(""))
        paramsProvider.put(StringDecoder.decode(""), gameRequest.name)
        paramsProvider.put(StringDecoder.decode(""), gameRequest.label)
        EventTracker2.disPlay(StringDecoder.decode(""), paramsProvider)
    }

    companion object {

        /**
         * Shared by all instances of this class; a weak reference does not keep the popup from
         * being garbage collected.
         */
        private var weakDialog: WeakReference<BasePopupView?>? = null //避免多次弹框


        /**
         * Dismisses the tracked popup if it is still alive and forgets it; does nothing when
         * nothing is tracked.
         */
        fun dismissDialog() {
            weakDialog?.let {
                it.get()?.dismiss()
                weakDialog = null
            }
        }


        fun showDialog(
            context: Context,
            gameRequest: SessionConfig2,
            bestSpeedPass: Bonus.RankInfo,
            currSpeedPass: Bonus.TaskInfo,
            callback: BaseCallback
        ) {
            // An earlier popup of this class that is still tracked is dismissed first, so only the
            // newest one stays tracked.
            weakDialog?.let {
                dismissDialog()
            }
            //实例化对象，并显示弹框
            val popupView = GameSpeedPass2Dialog(
                context = context,
                gameRequest = gameRequest,
                bestSpeedPass = bestSpeedPass,
                currSpeedPass = currSpeedPass,
                callback = callback
            )
            // Back press and outside touch cannot close it, leaving the exit button or
            // dismissDialog to close it.
            PopupBuilder.PopupConfigBuilder(context)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(popupView)
                .show()
            // Stored after show(), so a later showDialog or dismissDialog reaches this instance.
            weakDialog = WeakReference(popupView)
        }

    }


}
