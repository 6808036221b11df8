/*
 * Shows a full-screen popup that cannot be dismissed by the user, plays a Lottie animation for a
 * red packet reward step and closes itself when the animation ends. The companion show builds the
 * dialog and hands it to the popup builder. onCreate binds the layout and sizes the animation view
 * to the screen. It then loads the animation chosen by PopType and installs text overrides for
 * named layers before playback starts. Once shown, the reward variant reports a tracking event
 * with the amount gained, and after dismissal the caller's callback is told through onDismiss.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.app.BaseCallback
import com.app.EventTracker
import com.app.GameRequest
import com.app.GameTaskReward
import com.app.PopupBuilder
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess1Binding
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketProcess1Dialog(
    context: Context,
    private val gameRequest: GameRequest,
    private val popType: PopType,
    private val embeddedGameTaskReward: GameTaskReward,
    private val callback: BaseCallback
) : CenterPopupView(context) {

    /**
     * Stays null until onCreate binds the content view, which is why later access goes through
     * safe calls.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketProcess1Binding? = null

    companion object {
        /**
         * Back presses and outside touches are both disabled, so in the shown code the popup
         * closes only from the animation end listener set in onCreate.
         */
        fun show(
            context: Context,
            gameRequest: GameRequest,
            popType: PopType,
            embeddedGameTaskReward: GameTaskReward,
            callback: BaseCallback
        ) {
            val dialog = GameEnhancedRedPacketProcess1Dialog(
                context = context,
                gameRequest = gameRequest,
                popType = popType,
                embeddedGameTaskReward = embeddedGameTaskReward,
                callback = callback
            )
            PopupBuilder.PopupConfigBuilder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
        }
    }

    /**
     * 弹窗关闭时的回调
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // Runs after the base class finishes its dismiss handling, so the caller is notified only
        // once the popup is gone.
        callback.onDismiss()
    }

    /**
     * 奖励弹窗显示后上报埋点
     */
    override fun doAfterShow() {
        super.doAfterShow()
        // Only RewardPopType reports an event; PlainPopType does nothing extra after showing.
        when (popType) {
            is PopType.RewardPopType -> {
                val json = JSONObject().apply {
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    // Reports the gain rather than the total: the current amount, with a missing
                    // rewardInfo counted as 0, minus previousAmount. For example, amount 150 and
                    // previousAmount 100 give 50, while a null rewardInfo with previousAmount 100
                    // gives -100.
                    put(
                        StringDecoder.decode(""),
                        (embeddedGameTaskReward.rewardInfo?.amount ?: 0) - embeddedGameTaskReward.previousAmount
                    )
                    put(StringDecoder.decode(""), embeddedGameTaskReward.taskType())
                    put(StringDecoder.decode(""), gameRequest.gameId)
                    put(StringDecoder.decode(""), gameRequest.gameName)
                }
                EventTracker.track(StringDecoder.decode(""), json)
            }

            is PopType.PlainPopType -> {}
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_process_1
    }

    /**
     * Screen height and width are returned as the limits so the popup may cover the whole screen,
     * matching the layout params set on the animation view.
     */
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun onCreate() {
        super.onCreate()
        binding = WanGameBusinessDialogEnhancedRedpacketProcess1Binding.bind(contentView)
        binding?.apply {
            // Forces the animation view to the full screen size, so the Lottie composition is laid
            // out over the whole display.
            lottieAnimView.layoutParams = FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())

            when (popType) {
                is PopType.RewardPopType -> {
                    lottieAnimView.setAnimation(popType.lottieJsonName)
                    // Both fetchFont overloads ignore the requested family and return the same
                    // bundled font. They fall back to sans serif if loading returns null or
                    // throws, so every text layer renders in one typeface.
                    lottieAnimView.setFontAssetDelegate(object : FontAssetDelegate() {
                        override fun fetchFont(fontFamily: String?): Typeface {
                            return try {
                                ResourcesCompat.getFont(context, R.font.mini_jiancu_yuanti) ?: Typeface.SANS_SERIF
                            } catch (e: java.lang.Exception) {
                                Typeface.SANS_SERIF
                            }
                        }

                        override fun fetchFont(fontFamily: String?, fontStyle: String?, fontName: String?): Typeface {
                            return try {
                                ResourcesCompat.getFont(context, R.font.mini_jiancu_yuanti) ?: Typeface.SANS_SERIF
                            } catch (e: java.lang.Exception) {
                                Typeface.SANS_SERIF
                            }
                        }
                    })
                    // Layers are replaced by their position in the list. Indices 0 and 1 show the
                    // numeric reward amount (0 when rewardInfo is null). Indices 2 and 3 show
                    // amountText followed by a fixed suffix. Any further index is ignored.
                    popType.insteadLayerNames.forEachIndexed { index, layerName ->
                        when (index) {
                            in 0..1 -> {
                                lottieAnimView.addValueCallback(KeyPath(layerName), LottieProperty.TEXT) {
                                    (embeddedGameTaskReward.rewardInfo?.amount ?: 0).toString()
                                }
                            }

                            in 2..3 -> {
                                lottieAnimView.addValueCallback(KeyPath(layerName), LottieProperty.TEXT) {
                                    "${embeddedGameTaskReward.rewardInfo?.amountText ?: ""}${StringDecoder.decode("")}"
                                }
                            }

                            else -> {

                            }
                        }
                    }
                }

                is PopType.PlainPopType -> {
                    lottieAnimView.setAnimation(popType.lottieJsonName)
                    popType.insteadLayerNames.forEachIndexed { index, layerName ->
                        when (index) {
                            in 0..1 -> {
                                // Unlike the reward variant, the first two layers get a fixed
                                // string instead of the amount; layers 2 and 3 are filled the same
                                // way.
                                lottieAnimView.addValueCallback(KeyPath(layerName), LottieProperty.TEXT) {
                                    StringDecoder.decode("")
                                }
                            }

                            in 2..3 -> {
                                lottieAnimView.addValueCallback(KeyPath(layerName), LottieProperty.TEXT) {
                                    "${embeddedGameTaskReward.rewardInfo?.amountText ?: ""}${StringDecoder.decode("")}"
                                }
                            }

                            else -> {

                            }
                        }
                    }
                }
            }

            // Reaching the end of the animation dismisses the popup, which leads to doAfterDismiss
            // and the caller's onDismiss; cancel and repeat events are ignored.
            lottieAnimView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    dismiss()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            // Playback starts only after the animation, font delegate and text callbacks are in
            // place, so the first frames already draw the overridden text.
            lottieAnimView.playAnimation()
        }
    }

    /**
     * Each variant pairs an animation asset name with four layer names; the index of each name
     * decides which text onCreate puts into that layer.
     */
    sealed class PopType(val insteadLayerNames: List<String>, val lottieJsonName: String) {
        object RewardPopType : PopType(
            listOf(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            ), StringDecoder.decode("")
        )

        object PlainPopType : PopType(
            listOf(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            ), StringDecoder.decode("")
        )
    }
}
