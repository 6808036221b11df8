package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.app.BaseCallback
import com.app.SessionConfig.CapLimit
import com.app.SessionConfig.RewardLimit
import com.app.SessionConfig.ShareLimit
import com.app.EventTracker2
import com.app.GamePrefs
import com.app.PopupBuilder
import com.app.SessionConfig2
import com.app.StringDecoder
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketDailyCashBinding
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * 增强版红包 日常领现金弹窗
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketDailyCashDialog(
    context: Context,
    private val gameRequest: SessionConfig2,
    private val dailyCashReward: RewardLimit? = null,
    private val signInReward: ShareLimit? = null,
    private val dailyCashRespNew: CapLimit? = null,//新ui
    private val callback: BaseCallback,
) : CenterPopupView(context) {

    /**
     * The confirm button's endless pulse animation. It is kept in a field so that doAfterDismiss
     * can cancel it. Otherwise it would keep repeating and rescaling the view after the popup
     * closes.
     */
    private var goAnimator: ValueAnimator? = null

    /**
     * This runs after every dismissal, whether from the close button, the confirm button or
     * clearDialog. The pulse is cancelled first, then callback.onDismiss fires. In the button
     * paths it comes after onCancel or onConfirm.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        goAnimator?.cancel()
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Exactly one reward kind is chosen, in this order: dailyCashReward, then signInReward,
        // then dailyCashRespNew. If several are non-null, only the first counts. Each branch
        // writes its own GamePrefs flag and gives the type sent with the show event. When all
        // three are null, no flag is written.
        val type = if (dailyCashReward != null) {
            GamePrefs.putDefaultTrueTwo()
            StringDecoder.decode("")
        } else if (signInReward != null) {
            GamePrefs.putDefaultTrue()
            StringDecoder.decode("")
        } else if(dailyCashRespNew != null) {
            GamePrefs.putDefaultTrueThree()
            StringDecoder.decode("")
        } else {
            StringDecoder.decode("")
        }
        // The show event payload joins the chosen type with the request's name and label.
        val data = JSONObject()
        data.put(StringDecoder.decode(""), type)
        data.put(StringDecoder.decode(""), gameRequest.name)
        data.put(StringDecoder.decode(""), gameRequest.label)
        EventTracker2.track(StringDecoder.decode(""), data)
    }

    /**
     * Width and height are capped at the full screen size, so the layout can cover the whole
     * screen.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getImplLayoutId() = R.layout.wan_game_business_dialog_enhanced_redpacket_daily_cash

    override fun onCreate() {
        super.onCreate()
        // The binding wraps contentView, which exists only after super.onCreate has inflated the
        // layout.
        val binding = WanGameBusinessDialogEnhancedRedpacketDailyCashBinding.bind(contentView)
        // The cash text follows the same order as doAfterShow. With no reward at all, the text is
        // left empty.
        binding.tvCash.text = if( dailyCashReward != null) {
            dailyCashReward.value
        } else if (signInReward != null) {
            signInReward.value
        } else if (dailyCashRespNew != null) {
            dailyCashRespNew.value
        } else {
            ""
        }

        // The images depend only on dailyCashRespNew. Dialogs built from dailyCashReward or
        // signInReward both get the other image pair.
        if(dailyCashRespNew != null){
            binding.iv.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_6)
            binding.ivGo.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_7)
        }else{
            binding.iv.setImageResource(R.mipmap.wan_game_business_daliy_cash_1)
            binding.ivGo.setImageResource(R.mipmap.wan_game_business_daliy_cash_2)
        }

        // The button scales from 1.0 to 1.05 over 500 ms and then reverses. One full
        // grow-and-shrink cycle takes 1000 ms and repeats until cancelled.
        val animator = ValueAnimator.ofFloat(1.0f, 1.05f)
        animator.repeatMode = ValueAnimator.REVERSE
        animator.repeatCount = ValueAnimator.INFINITE
        animator.duration = 500
        animator.addUpdateListener {
            (it.animatedValue as? Float ?: 1.0f).let { value ->
                binding.ivGo.scaleX = value
                binding.ivGo.scaleY = value
            }
        }
        animator.start()
        goAnimator = animator
        // Close reports onCancel and then dismisses. The dismissal runs doAfterDismiss, so the
        // callback sees onCancel followed by onDismiss.
        binding.ivClose.setOnClickListener {
            callback.onCancel()
            dismiss()
        }
        // Debouncing makes a burst of taps confirm only once. onConfirm fires before dismiss, and
        // the click event is tracked after dismiss is requested.
        ClickUtils.applySingleDebouncing(binding.ivGo) {
            callback.onConfirm()
            dismiss()

            // The reward kind for the click event uses the same order as the show event.
            val type = if (dailyCashReward != null) {
                StringDecoder.decode("")
            } else if (signInReward != null) {
                StringDecoder.decode("")
            } else if(dailyCashRespNew != null) {
                StringDecoder.decode("")
            } else {
                ""
            }
            val data = JSONObject()
            data.put(StringDecoder.decode(""), type)
            data.put(StringDecoder.decode(""), gameRequest.name)
            data.put(StringDecoder.decode(""), gameRequest.label)
            EventTracker2.track(
                StringDecoder.decode(""),
                data
            )

        }
    }

    companion object {
        /**
         * At most one dialog is tracked across all three show functions. The weak reference stops
         * this static field from keeping a closed view alive.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null
        /**
         * Dismisses the tracked dialog if it is still reachable, then forgets it. Does nothing
         * when no dialog is tracked.
         */
        fun clearDialog() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun showDailyCashReward(
            context: Context,
            gameRequest: SessionConfig2,
            dailyCashReward: RewardLimit,
            callback: BaseCallback,
        ) {
            // Any earlier dialog is closed before the new one is built, so popups replace each
            // other instead of stacking. Back press and outside taps are disabled, which leaves
            // only the close and confirm buttons to end the popup.
            if (weakDialog != null) {
                clearDialog()
            }
            val dialog = GameEnhancedRedPacketDailyCashDialog(
                context,
                gameRequest,
                dailyCashReward,
                callback = callback
            )

            PopupBuilder.PopupConfigBuilder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .maskColor(
                    Color.parseColor(
                     StringDecoder.decode("")
                    )
                ).asCustom(dialog).show()
            // The reference is stored after show(), so the next show call or clearDialog can
            // dismiss this dialog.
            weakDialog = WeakReference(dialog)
        }

        /**
         * Same flow as showDailyCashReward, but only dailyCashRespNew is set, so the dialog uses
         * the first image pair.
         */
        fun showDailyCashRespNew(
            context: Context,
            gameRequest: SessionConfig2,
            dailyCashRespNew: CapLimit,
            callback: BaseCallback,
        ){
            if (weakDialog != null) {
                clearDialog()
            }
            val dialog = GameEnhancedRedPacketDailyCashDialog(
                context,
                gameRequest,
                dailyCashRespNew = dailyCashRespNew,
                callback = callback
            )

            PopupBuilder.PopupConfigBuilder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .maskColor(
                    Color.parseColor(
                        StringDecoder.decode("")
                    )
                ).asCustom(dialog).show()
            weakDialog = WeakReference(dialog)
        }

        /**
         * signInReward may be null here. If it is, all three rewards are null: the cash text is
         * empty and both events use the fallback type.
         */
        fun showSignInReward(
            context: Context,
            gameRequest: SessionConfig2,
            signInReward: ShareLimit?,
            callback: BaseCallback,
        ) {
            if (weakDialog != null) {
                clearDialog()
            }
            val dialog = GameEnhancedRedPacketDailyCashDialog(
                context,
                gameRequest,
                signInReward = signInReward,
                callback = callback
            )
            PopupBuilder.PopupConfigBuilder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .maskColor(
                    Color.parseColor(
                        StringDecoder.decode(
                       ""
                        )
                    )
                ).asCustom(dialog).show()
            // Same as the other show functions: this reference is replaced by the next shown
            // dialog or cleared by clearDialog.
            weakDialog = WeakReference(dialog)
        }

    }
}
