/*
 * Full-screen popup that shows a VIP reward and takes the user through a fixed chain of animations
 * before it closes itself. onCreate binds the layout, starts a looping background animation and
 * pops in the receive panel. A debounced tap on that panel runs playReceiveHide, whose
 * ReceiveHideListener hides the panel and calls playResultShow. When the result animation ends,
 * delayHide dismisses the popup 1500 ms later, and doAfterDismiss then stops the looping animator
 * and runs the caller's callback. The binding field is the shared state: onCreate sets it, and the
 * animation methods return early while it is null.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.LinearInterpolator
import com.app.AdResult
import com.app.EventTracker2
import com.app.Limits
import com.app.PopupBuilder
import com.app.StringDecoder
import com.app.Timing
import com.app.ViewTrackerFactory
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ThreadUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketVipRewardBinding
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketVipRewardDialog(
    context: Context,
    private val gameRequest: Timing,
    private val curGameTaskReward: Limits,
    private val vipReward: AdResult.RewardEntry,
    private val onDismissWindow: () -> Unit,
) : FullScreenPopupView(context) {

    /**
     * Set in onCreate. playReceiveHide and playResultShow read it and do nothing while it is still
     * null.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketVipRewardBinding? = null
    /**
     * Kept so doAfterDismiss can cancel it. Its repeat count is infinite, so it stops only when it
     * is cancelled.
     */
    private var bgAnimator: ObjectAnimator? = null

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_vip_reward
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // The looping animator is cancelled before the callback runs, so it does not keep running
        // after the popup is gone.
        bgAnimator?.cancel()
        onDismissWindow()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Builds the tracking payload once the popup is visible. Each reward amount is added only
        // when its entry is non-null, so the payload's keys depend on which rewards are present.
        val property = JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            vipReward.balanceValue?.let {
                put(StringDecoder.decode(""), it.amountValue)
            }
            vipReward.redBagValue?.let {
                put(StringDecoder.decode(""), it.amountValue)
            }
            put(StringDecoder.decode(""), gameRequest.name)
            put(StringDecoder.decode(""), gameRequest.label)
        }
        EventTracker2.track(StringDecoder.decode(""), property)
    }

    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogEnhancedRedpacketVipRewardBinding.bind(contentView).also {
            this.binding = it
        }
        // Animates a float property of the background image from 0 to 360 over 3000 ms with a
        // linear interpolator, and restarts every cycle with no end.
        bgAnimator = ObjectAnimator.ofFloat(binding.ivBg, StringDecoder.decode(""), 0f, 360f).apply {
            duration = 3000
            interpolator = LinearInterpolator()
            repeatMode = ValueAnimator.RESTART
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
        // Entrance of the receive panel: both properties go 0 → 1.2 → 1.0 over 500 ms, so the
        // panel overshoots by 20% before it settles at full size.
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.clReceive, StringDecoder.decode(""), 0f, 1.2f, 1.0f),
                ObjectAnimator.ofFloat(binding.clReceive, StringDecoder.decode(""), 0f, 1.2f, 1.0f)
            )
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    ViewTrackerFactory.create(context.toString())?.track()
                    // The panel becomes visible when the animation starts, so it first appears at
                    // the starting value of 0 rather than at full size.
                    binding.clReceive.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }
        // Each result row is shown only when its part of the reward is non-null. For example, a
        // red bag amount of 5 gives "+5" followed by the decoded suffix, and a null balance hides
        // the second row.
        vipReward.redBagValue?.let {
            binding.resultItem1.visibility = View.VISIBLE
            binding.tvResult1.text = "+${it.amountValue}${StringDecoder.decode("")}"
        } ?: run {
            binding.resultItem1.visibility = View.GONE
        }
        vipReward.balanceValue?.let {
            binding.resultItem2.visibility = View.VISIBLE
            binding.tvResult2.text = "+${it.amountValue}${StringDecoder.decode("")}"
        } ?: run {
            binding.resultItem2.visibility = View.GONE
        }
        // Debounced so that repeated taps do not start overlapping hide animations. This tap is
        // the only way into the result sequence.
        ClickUtils.applySingleDebouncing(binding.clReceive) {
            playReceiveHide()
        }
    }

    // 播放领取动画
    private fun playReceiveHide() {
        // Returns early if onCreate has not bound the layout yet.
        val binding = binding ?: return
        // Shrinks the receive panel from 1.0 to 0.0 in 500 ms. ReceiveHideListener then hides it
        // and moves on to playResultShow.
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.clReceive, StringDecoder.decode(""), 1.0f, 0.0f),
                ObjectAnimator.ofFloat(binding.clReceive, StringDecoder.decode(""), 1.0f, 0.0f)
            )
            duration = 500
            addListener(ReceiveHideListener(binding, this@GameEnhancedRedPacketVipRewardDialog))
            start()
        }
    }

    // 播放领取结果动画
    internal fun playResultShow() {
        // Internal so that ReceiveHideListener can call it. Returns early when there is no
        // binding.
        val binding = binding ?: return
        // Uses the same 0 → 1.2 → 1.0 overshoot as the entrance, applied here to the result panel.
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.clResult, StringDecoder.decode(""), 0f, 1.2f, 1.0f),
                ObjectAnimator.ofFloat(binding.clResult, StringDecoder.decode(""), 0f, 1.2f, 1.0f)
            )
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    ViewTrackerFactory.create(context.toString())?.track()
                    binding.clResult.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            // A second listener on the same set. Its end callback starts the timed dismissal,
            // about 2.5 s after the tap (500 ms hide, 500 ms show, 1500 ms wait).
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // 播放隐藏动画
                    delayHide()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
            start()
        }
    }

    private fun delayHide() {
        // Waits 1500 ms on the UI thread so the result stays on screen. The dismiss call then
        // leads to doAfterDismiss.
        ThreadUtils.runOnUiThreadDelayed({
            // 关闭页面
            dismiss()
        }, 1500)
    }

    companion object {
        fun show(
            context: Context,
            gameRequest: Timing,
            curGameTaskReward: Limits,
            vipReward: AdResult.RewardEntry,
            onDismissWindow: () -> Unit
        ) {
            val dialog = GameEnhancedRedPacketVipRewardDialog(
                context,
                gameRequest,
                curGameTaskReward,
                vipReward,
                onDismissWindow
            )
            // Outside touches and back presses cannot close the popup, so it closes only through
            // the animation chain that ends in delayHide. setDestroyOnDismiss(true) marks the
            // popup to be destroyed when it is dismissed.
            PopupBuilder.PopupConfigBuilder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .setDestroyOnDismiss(true)
                .setBackgroundColor(Color.parseColor(StringDecoder.decode("")))
                .setPopupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
        }
    }
}
