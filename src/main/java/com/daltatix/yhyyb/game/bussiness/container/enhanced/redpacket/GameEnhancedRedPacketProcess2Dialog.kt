/*
 * Shows a full-screen reward popup built from the current task reward, with one row for the
 * red-packet count and one for the cash amount, and each row hidden when its value is zero. When
 * shown, it reports a view-tracking call and an event that carries the reward figures with the
 * game name and label. A debounced button calls the callback's onConfirm, dismisses the popup and
 * logs a similar event. If the ad provider reports an ad ready, the button and tips start
 * invisible while an animation view plays under a BreatheAnimatorListener. The infinite scale
 * pulse from showRequestBtnBreathe is cancelled in doAfterDismiss, which then calls onDismiss.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.app.BaseCallback
import com.app.EventTracker2
import com.app.GameTaskReward
import com.app.PopupBuilder
import com.app.SessionConfig2
import com.app.StringDecoder
import com.app.ViewTrackerFactory
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess2Binding
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketProcess2Dialog(
    context: Context,
    private val gameRequest: SessionConfig2,
    private val curGameTaskReward: GameTaskReward,
    private val preGameTaskReward: GameTaskReward,
    private val curTaskValue: String,
    private val callback: BaseCallback,
) : FullScreenPopupView(context) {

    /**
     * Set in onCreate; the breathe update listener reaches it through safe calls, so those calls
     * do nothing while it is null.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketProcess2Binding? = null
    /**
     * Kept so doAfterDismiss can cancel the infinitely repeating pulse.
     */
    private var breatheAnimator: ValueAnimator? = null

    /**
     * Width and height limits are the full screen size, so the popup can cover the whole display.
     */
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_process_2
    }

    override fun onCreate() {
        super.onCreate()
        val binding =
            WanGameBusinessDialogEnhancedRedpacketProcess2Binding.bind(contentView)
        this.binding = binding

        // 新红包奖励
        val bagCount = curGameTaskReward.prize?.count ?: 0
        // A null prize falls back to 0 and hides the row; a count of 3 shows the title "+3".
        if (bagCount == 0) {
            binding.redBagReceiveItem.visibility = View.GONE
        } else {
            binding.redBagReceiveItem.visibility = View.VISIBLE
            binding.redBagReceiveItem.setPicture(StringDecoder.decode(""))
            binding.redBagReceiveItem.setTitle("+$bagCount")
            binding.redBagReceiveItem.setSubTitle(StringDecoder.decode(""))
        }

        // 新现金奖励
        val newCash = curGameTaskReward.prize?.amount ?: 0.0
        // Exact comparison with 0.0 hides the row only for a missing or zero amount; 1.5 shows
        // "+1.5", and 2.0 shows "+2.0" because Kotlin prints the decimal.
        if (newCash == 0.0) {
            binding.cashReceiveItem.visibility = View.GONE
        } else {
            binding.cashReceiveItem.visibility = View.VISIBLE
            binding.cashReceiveItem.setPicture(StringDecoder.decode(""))
            binding.cashReceiveItem.setTitle("+$newCash")
            binding.cashReceiveItem.setSubTitle(StringDecoder.decode(""))
        }


        // Debouncing drops rapid repeat taps. onConfirm runs before dismiss is requested, so it
        // comes before the onDismiss call made in doAfterDismiss.
        ClickUtils.applySingleDebouncing(binding.flRequestBtn) {
            callback.onConfirm()
            dismiss()

            // The event is logged after dismiss is requested and uses the same reward, game name
            // and label fields as the show event.
            EventTracker2.track(
                StringDecoder.decode(""),
                JSONObject().apply {
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(
                        StringDecoder.decode(""),
                        curGameTaskReward.prize?.count ?: 0
                    )
                    put(
                        StringDecoder.decode(""),
                        curGameTaskReward.prize?.amount ?: 0.0
                    )
                    put(StringDecoder.decode(""), curGameTaskReward.value)
                    put(StringDecoder.decode(""), gameRequest.name)
                    put(StringDecoder.decode(""), gameRequest.label)
                })
        }


        // Only a true result counts; a null provider or a false result takes the else branch.
        if (GameBusinessSdk.getAdProvider()?.isAdReady(StringDecoder.decode(""), StringDecoder.decode("")) == true) {
            // INVISIBLE rather than GONE keeps the space of the button and tips in the layout. The
            // animation listener receives both the binding and this dialog.
            binding.flRequestBtn.visibility = View.INVISIBLE
            binding.ivRequestTips.visibility = View.INVISIBLE
            binding.laAnimationView.addAnimatorListener(BreatheAnimatorListener(binding, this))
            binding.laAnimationView.playAnimation()
        } else {
            // With no ad ready, the animation view and tips are removed, and the button's
            // visibility is left as the layout sets it.
            binding.laAnimationView.visibility = View.GONE
            binding.ivRequestTips.visibility = View.GONE
        }
    }

    /** 请求按钮呼吸动画 */
    fun showRequestBtnBreathe() {
        // Scales from 1.0 to 1.08 and back, 500 ms each way, so one full pulse takes 1 s and
        // repeats until cancelled.
        breatheAnimator = ValueAnimator.ofFloat(1.0f, 1.08f).apply {
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 500L
            addUpdateListener {
                // Falls back to 1.0, which is normal size, if the animated value is not a Float.
                // The same value drives both axes, so the button keeps its proportions.
                val progress = it.animatedValue as? Float ?: 1.0f
                binding?.flRequestBtn?.scaleX = progress
                binding?.flRequestBtn?.scaleY = progress
            }
            start()
        }
    }


    /** 关闭回调 */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // The pulse is cancelled before the callback is told, so it does not keep scaling a
        // dismissed view.
        breatheAnimator?.cancel()
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()

        // If create returns null, the view-tracking call is skipped.
        ViewTrackerFactory.create(context.toString())
            ?.apply {
                track()
            }

        // Logged each time the popup finishes showing.
        EventTracker2.track(
            StringDecoder.decode(""),
            JSONObject().apply {
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(
                    StringDecoder.decode(""),
                    curGameTaskReward.prize?.count ?: 0
                )
                put(
                    StringDecoder.decode(""),
                    curGameTaskReward.prize?.amount ?: 0.0
                )
                put(StringDecoder.decode(""), curGameTaskReward.value)
                put(StringDecoder.decode(""), gameRequest.name)
                put(StringDecoder.decode(""), gameRequest.label)
            })
    }


    companion object {

        /**
         * Builds the dialog and shows it with blur and a centred scale-and-fade animation.
         */
        fun show(
            context: Context,
            gameRequest: SessionConfig2,
            curGameTaskReward: GameTaskReward,
            preGameTaskReward: GameTaskReward,
            curTaskValue: String,
            callback: BaseCallback,
        ) {
            GameEnhancedRedPacketProcess2Dialog(
                context,
                gameRequest,
                curGameTaskReward,
                preGameTaskReward,
                curTaskValue,
                callback
            ).let { popupView ->
                PopupBuilder.PopupConfigBuilder(context).apply {
                    // With outside touch and back press both disabled, the button's click handler
                    // is the only dismiss path this class sets up.
                    setDismissOnTouchOutside(false)
                    setDismissOnBackPressed(false)
                    setHasBlur(true)
                    setStatusBarBgColor(Color.parseColor(StringDecoder.decode("")))
                    setPopupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                }.asCustom(popupView).show()
            }
        }


    }


}
