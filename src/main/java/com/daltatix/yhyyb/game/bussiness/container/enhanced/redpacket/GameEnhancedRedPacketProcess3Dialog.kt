/*
 * A full-screen popup for the third step of a reward claim flow. It shows the reward amount and
 * plays a Lottie animation, keeping its buttons hidden until that animation first repeats. A
 * debounced tap on the request button loads a rewarded video ad; a reward from the ad triggers a
 * server request with the prize's request flag, and a successful result goes to
 * RewardCallback.onRewardReceived. Closing the ad after a reward dismisses the dialog, giving up
 * calls onCancel before dismissing, and each dismissal reaches onDismiss through doAfterDismiss.
 * The companion show builds the dialog and displays it through a popup config.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.app.AdError
import com.app.AdInfo
import com.app.AdObject
import com.app.AdResult
import com.app.AdTracker
import com.app.ApiClient2
import com.app.BaseCallback
import com.app.DimenUtils
import com.app.EventTracker2
import com.app.GameLogger
import com.app.GameLoggerFactory
import com.app.GameTaskReward
import com.app.PopupBuilder
import com.app.StringDecoder
import com.app.Timing
import com.app.ViewTrackerFactory
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess3Binding
import org.json.JSONObject

/**
 * 超值福利领取流程 - 第3步
 * **/
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketProcess3Dialog(
    context: Context,
    private val gameRequest: Timing,
    private val curGameTaskReward: GameTaskReward,
    private val callback: RewardCallback
) : FullScreenPopupView(context) {

    /**
     * Hooks the dialog calls back into: onRewardReceived only after the server accepts a reward,
     * and isRewardPending only to decide the ad's VIP cover; onCancel and onDismiss, called below,
     * come from BaseCallback.
     */
    interface RewardCallback : BaseCallback {
        // 奖励领取
        fun onRewardReceived(balance: AdResult.Balance?)

        // 是否奖励领取中
        fun isRewardPending(): Boolean
    }

    /**
     * Width and height both follow the screen size, so the popup covers the whole display.
     */
    override fun getMaxWidth() = ScreenUtils.getScreenWidth()

    override fun getMaxHeight() = ScreenUtils.getScreenHeight()

    override fun getImplLayoutId() = R.layout.wan_game_business_dialog_enhanced_redpacket_process_3

    /**
     * Looked up again on every access, keyed by the context's string form; it may be null, so
     * every log call uses a safe call.
     */
    private val gameLogger: GameLogger?
        get() = GameLoggerFactory.get(context.toString())

    /**
     * Set at the start of onCreate and stays null before it.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketProcess3Binding? = null

    override fun onCreate() {
        super.onCreate()
        // The binding is attached to contentView, which the popup inflates from getImplLayoutId
        // before onCreate runs.
        val vb = WanGameBusinessDialogEnhancedRedpacketProcess3Binding.bind(contentView).also {
            binding = it
        }

        // 绑定礼金item数据
        vb.cashReceiveItem.apply {
            setPicture(StringDecoder.decode(""))
            // The amount falls back to 0 when the prize or its detail is missing, giving "+0元"; an
            // amount of 5 gives "+5元".
            setTitle("+${curGameTaskReward.prize?.detail?.amount ?: 0}元")
            setSubTitle(StringDecoder.decode(""))
            showHighest()
        }
        // 绑定领取按钮
        ClickUtils.applySingleDebouncing(vb.ivRequestBtn) {
            // Debouncing keeps rapid taps from starting several ad loads; the ad load starts
            // before the click event is tracked, and tracking still runs if the load returns
            // early.
            loadVideoAd4LuckyReward()
            // 埋点
            val trackData = JSONObject()
            trackData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            trackData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            trackData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            // A missing prize value is tracked as 0.0.
            trackData.put(StringDecoder.decode(""), curGameTaskReward.prize?.value ?: 0.0)
            trackData.put(StringDecoder.decode(""), curGameTaskReward.taskId)
            trackData.put(StringDecoder.decode(""), gameRequest.name)
            trackData.put(StringDecoder.decode(""), gameRequest.label)
            EventTracker2.track(StringDecoder.decode(""), trackData)
        }
        // 绑定放弃按钮
        vb.tvGiveUp.apply {
            // The give-up text is written as an underlined span onto the view itself.
            SpanUtils.with(this).append(StringDecoder.decode("")).setUnderline().create()
        }
        // onCancel runs before dismiss, so the caller sees the cancel before the onDismiss sent
        // from doAfterDismiss.
        ClickUtils.applySingleDebouncing(vb.tvGiveUp) {
            callback.onCancel()
            dismiss()
        }
        // 初始状态先不展示交互元素
        vb.apply {
            // INVISIBLE rather than GONE keeps the controls' layout space, so revealing them later
            // does not shift the screen.
            ivRequestBtn.visibility = View.INVISIBLE
            ivRequestAd.visibility = View.INVISIBLE
            tvRequestBtn.visibility = View.INVISIBLE
            tvGiveUp.visibility = View.INVISIBLE
        }
        vb.lottieAnimView.apply {
            // 设置文字动态替换
            addValueCallback(KeyPath(StringDecoder.decode("")), LottieProperty.TEXT) {
                StringDecoder.decode("")
            }
            addValueCallback(KeyPath(StringDecoder.decode("")), LottieProperty.TEXT) {
                StringDecoder.decode("")
            }
            // 设置动画循环播放监听器，用于展示交互元素
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                // The controls appear only at the first repeat, after one full cycle; if the
                // animation is not set to repeat, they stay invisible and the dialog can only be
                // closed by touching outside.
                override fun onAnimationRepeat(animation: Animator) {
                    vb.ivRequestBtn.visibility = View.VISIBLE
                    vb.ivRequestAd.visibility = View.VISIBLE
                    vb.tvRequestBtn.visibility = View.VISIBLE
                    vb.tvGiveUp.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {}
            })
            playAnimation()
        }
    }

    private fun loadVideoAd4LuckyReward() {
        // Showing an ad needs an Activity; with any other context the tap does nothing further.
        val activity = context as? Activity ?: return
        object : OnceVideoAdSupport(5000L) {
            override fun onAdLoaded() {
                gameLogger?.d(StringDecoder.decode(""))
                showAd(activity, StringDecoder.decode(""))

            }

            /**
             * The VIP cover is offered only while no reward claim is pending on the caller's side.
             */
            override fun shouldShowVipCover(): Boolean {
                return !callback.isRewardPending()
            }

            /**
             * Each failure path (failed, error, timeout) clears the load status set before loading
             * and shows a toast, leaving the dialog open for another try.
             */
            override fun onAdFailed(msg: String?) {
                gameLogger?.d(StringDecoder.decode("") + (msg ?: ""))
                // 埋点
                AdTracker.deactivateTheLoadStatus()
                DimenUtils.showToast(context, StringDecoder.decode(""))
            }

            override fun onAdError(adObject: AdObject?, error: AdError?) {
                super.onAdError(adObject, error)
                gameLogger?.d(StringDecoder.decode("") + "${error?.code} ${error?.message}")
                // 埋点
                AdTracker.deactivateTheLoadStatus()
                DimenUtils.showToast(context, StringDecoder.decode(""))
            }

            /**
             * A shown ad also clears the load status, so it ends on success as well as on failure.
             */
            override fun onAdShown(adObject: AdObject) {
                // 埋点
                AdTracker.deactivateTheLoadStatus()
            }

            /**
             * With null adInfo only a log line is written; with adInfo, a rewarded result starts
             * the server claim and an unrewarded one is only logged.
             */
            override fun onRewardResult(adInfo: AdInfo?, isRewarded: Boolean) {
                super.onRewardResult(adInfo, isRewarded)
                if (adInfo != null) {
                    if (isRewarded) {
                        gameLogger?.d(StringDecoder.decode("") + "${adInfo.sessionId}")
                        // The request flag falls back to -1 when the prize or its detail is
                        // missing.
                        ApiClient2.requestAdWithFlag(
                            gameRequest.name, adInfo, curGameTaskReward.prize?.detail?.requestFlag
                                ?: -1L, object : ApiClient2.ApiCallback<AdResult> {
                                override fun onResult(
                                    success: Boolean, result: AdResult?,
                                    code: String?, errorMsg: String?
                                ) {
                                    // The claim counts only when the server reports success and
                                    // returns a result; otherwise the server's error message is
                                    // shown as a toast.
                                    if (success && result != null) {
                                        // 回调
                                        callback.onRewardReceived(result.balanceValue)
                                        // 埋点
                                        val trackData = JSONObject()
                                        trackData.put(StringDecoder.decode(""), StringDecoder.decode(""))
                                        trackData.put(StringDecoder.decode(""), StringDecoder.decode(""))
                                        // A missing balance amount is tracked as 0.
                                        trackData.put(StringDecoder.decode(""), result.balanceValue?.amountValue ?: 0)
                                        trackData.put(StringDecoder.decode(""), gameRequest.name)
                                        trackData.put(StringDecoder.decode(""), gameRequest.label)
                                        EventTracker2.track(StringDecoder.decode(""), trackData)
                                    } else {
                                        gameLogger?.d(
                                            StringDecoder.decode("") + "${adInfo.sessionId}"
                                        )
                                        DimenUtils.showToast(context, errorMsg)
                                    }
                                }
                            })
                    } else {
                        gameLogger?.d(StringDecoder.decode("") + "${adInfo.sessionId}")
                    }
                    return
                }
                gameLogger?.d(StringDecoder.decode(""))
            }

            /**
             * An unrewarded close shows a toast and keeps the dialog open; a rewarded close
             * dismisses it at once, without waiting for the server claim started in
             * onRewardResult.
             */
            override fun onAdClosed(adInfo: AdInfo?, isRewarded: Boolean) {
                if (!isRewarded) {
                    DimenUtils.showToast(context, StringDecoder.decode(""))
                } else {
                    dismiss()
                }
            }

            override fun onLoadTimeout() {
                super.onLoadTimeout()
                gameLogger?.d(StringDecoder.decode(""))
                // 埋点
                AdTracker.deactivateTheLoadStatus()
                DimenUtils.showToast(context, StringDecoder.decode(""))
            }
        }.apply {
            // 埋点
            AdTracker.activateTheLoadStatus()
            loadAndShowAd(
                activity,
                StringDecoder.decode(""),
                gameRequest.name, gameRequest.label
            )
        }
    }

    /**
     * Runs after every dismissal, including touch-outside, which never calls onCancel.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // 弹窗曝光量、曝光用户数
        ViewTrackerFactory.get(context.toString())?.let {
            it.reportExposure()
        }
        // 埋点
        val trackData = JSONObject()
        trackData.put(StringDecoder.decode(""), StringDecoder.decode(""))
        trackData.put(StringDecoder.decode(""), StringDecoder.decode(""))
        // Same prize value and task fields as the click event, so shown and clicked events carry
        // the same keys.
        trackData.put(StringDecoder.decode(""), curGameTaskReward.prize?.value ?: 0.0)
        trackData.put(StringDecoder.decode(""), curGameTaskReward.taskId)
        trackData.put(StringDecoder.decode(""), gameRequest.name)
        trackData.put(StringDecoder.decode(""), gameRequest.label)
        EventTracker2.track(StringDecoder.decode(""), trackData)
    }

    companion object {
        // 展示弹窗
        fun show(
            context: Context,
            gameRequest: Timing,
            curGameTaskReward: GameTaskReward,
            callback: RewardCallback
        ) {
            // The popup is built with no shadow background and closes on an outside touch, scaling
            // and fading in from the centre.
            GameEnhancedRedPacketProcess3Dialog(
                context, gameRequest, curGameTaskReward, callback
            ).let {
                PopupBuilder.PopupConfigBuilder(context).apply {
                    // 背景蒙层
                    hasShadowBg(false)
                    // 背景透明度
                    hasTransparentBg(false)
                    // 是否点击蒙层消失
                    dismissOnTouchOutside(true)
                    shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                    // 动画方式
                    popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                }.asCustom(it).show()
            }
        }
    }
}
