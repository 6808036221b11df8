/*
 * Shows a centred popup, sized up to the full screen, that confirms using an ad card item taken
 * from a cache entry. Confirming calls useAdCard, which sends the payload's start time to the
 * server. On success it reports the returned time through PropsUseCallback and closes the popup;
 * cancelling reports onCancel and closes it. The companion holds a weak reference to the popup it
 * last opened, and both paths close the popup through Companion.dismiss, so the popup must have
 * been opened with show for them to find it. Every dismissal ends in callback.onDismiss.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.app.AdManager
import com.app.ApiClient2
import com.app.ApiClient2.ApiCallback
import com.app.BaseCallback
import com.app.CacheEntry
import com.app.DimenUtils
import com.app.EventTracker2
import com.app.PopupBuilder
import com.app.StringDecoder
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogAdcardPropsUseBinding
import java.lang.ref.WeakReference
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class GameAdCardPropsUseDialog(context: Context, private val gameAppId: String = "",
                               private val gameAppName: String = "",
                               private val gamePropsPo: CacheEntry,
                               private val callback: PropsUseCallback): CenterPopupView(context) {

    /**
     * Set in onCreate from the inflated content view, and null before then.
     */
    private var binding: WanGameBusinessDialogAdcardPropsUseBinding? = null

    private fun useAdCard() {
        // Without a payload nothing happens: no loading indicator, no request and no callback.
        val data = gamePropsPo.payloadValue ?: return

        AdManager.showLoading()
        ApiClient2.fetchServerTime(data.startTime, object : ApiCallback<Long> {
            override fun onResult(success: Boolean, result: Long?, errorCode: String?, errorMsg: String?) {
                // Hidden before the branch, so the loading indicator ends on success and on
                // failure.
                AdManager.hideLoading()
                if (success && result != null) {
                    DimenUtils.showToast(context, StringDecoder.decode(""))
                    // Passes on the server's returned value, not the payload's start time;
                    // onDismiss follows once the popup closes.
                    callback.onCardUsed(result)
                    Companion.dismiss()
                } else {
                    // A failure without a message still shows a toast, with an empty string, and
                    // the popup stays open.
                    DimenUtils.showToast(context, errorMsg ?: "")
                }
            }
        })
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // Runs after every dismissal, including those that follow onCardUsed or onCancel, so
        // onDismiss always comes last.
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_adcard_props_use
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        binding = WanGameBusinessDialogAdcardPropsUseBinding.bind(contentView)
        binding?.apply {
            gamePropsPo.payloadValue?.let {
                tvTitle.text = StringDecoder.decode("") + it.title + StringDecoder.decode("")
            }

            // Debounced against repeated taps. The event is tracked right after useAdCard starts,
            // whatever the outcome, and even when there is no payload.
            ClickUtils.applySingleDebouncing(tvConfirmBtn) {
                useAdCard()
                val jsonObj = JSONObject()
                jsonObj.put(StringDecoder.decode(""),StringDecoder.decode(""))
                jsonObj.put(StringDecoder.decode(""),gameAppId)
                jsonObj.put(StringDecoder.decode(""),gameAppName)
                EventTracker2.track(StringDecoder.decode(""),jsonObj)
            }
            // Reports onCancel first and then closes the popup, which in turn triggers onDismiss.
            tvCancelBtn.setOnClickListener {
                callback.onCancel()
                Companion.dismiss()
            }
        }

    }

    interface PropsUseCallback: BaseCallback {
        fun onCardUsed(startTime: Long)
    }

    companion object {
        /**
         * Weak, so this static field does not keep the popup or its context alive; it can stay
         * non-null after the popup has been collected.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismiss() {
            if (weakDialog == null) {
                return
            }
            // get() returns null if the popup was already collected; the field is cleared in both
            // cases.
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun show(context: Context, gameAppId: String, gameAppName: String, gamePropsPo: CacheEntry, callback: PropsUseCallback) {

            // Closes any popup still tracked, so at most one is tracked at a time.
            if (null != weakDialog) {
                dismiss()
            }
            // Touching outside does not close the popup, and no shadow is drawn behind it.
            val mContentPage = PopupBuilder.PopupConfigBuilder(context)
                .dismissOnTouchOutside(false)
                .hasShadowBg(false)
                .backgroundColor(Color.parseColor(StringDecoder.decode("")))
                .customView(GameAdCardPropsUseDialog(context, gameAppId, gameAppName, gamePropsPo,
                    callback)
                )
                .show()
            weakDialog = WeakReference(mContentPage)
        }
    }
}
