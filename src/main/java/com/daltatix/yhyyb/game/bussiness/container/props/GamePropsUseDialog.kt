/*
 * Shows a confirmation popup before game props are used and reports the user's choice through the
 * BaseCallback. A companion-held weak reference lets at most one popup from show be tracked at a
 * time: show first dismisses the tracked one, then builds and shows a new popup and keeps the
 * returned view. The close and cancel buttons call onCancel, and the confirm button calls
 * onConfirm and then records an analytics event. Each button path then goes through
 * dismissCurrent, so doAfterDismiss sends onDismiss after the choice callback.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.app.BaseCallback
import com.app.CacheEntry
import com.app.EventTracker2
import com.app.PopupBuilder
import com.app.StringDecoder
import com.app.Timing
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogPropsUseBinding
import java.lang.ref.WeakReference
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class GamePropsUseDialog(
    context: Context,
    private val gameRequest: Timing,
    private val currentGameStartLevel: Int,
    private val gamePropsPos: List<CacheEntry>,
    private val callback: BaseCallback
) : CenterPopupView(context) {

    companion object {
        /**
         * Weak, so the companion does not keep a dismissed popup or its Context alive; it is
         * cleared on every dismissCurrent call.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismissCurrent() {
            if (weakDialog == null) {
                return
            }
            weakDialog?.get()?.dismiss()
            // Cleared even when the referent was already collected, so the next show starts from a
            // clean state.
            weakDialog = null
        }

        fun show(
            context: Context,
            gameRequest: Timing,
            currentGameStartLevel: Int,
            gamePropsPos: List<CacheEntry>,
            callback: BaseCallback
        ) {
            // Replacing rather than stacking: an older popup is dismissed, and its own callback
            // still gets onDismiss.
            if (weakDialog != null) {
                dismissCurrent()
            }
            // Back press and outside touches are turned off, so the popup closes only through its
            // buttons or dismissCurrent.
            weakDialog = PopupBuilder.PopupConfigBuilder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .maskColor(Color.parseColor(StringDecoder.decode("")))
                .asCustom(
                    GamePropsUseDialog(
                        context,
                        gameRequest,
                        currentGameStartLevel,
                        gamePropsPos,
                        callback
                    )
                )
                .show()
                .let { WeakReference(it) }
        }
    }

    private var binding: WanGameBusinessDialogPropsUseBinding? = null

    /**
     * Screen-sized limits let the layout use the whole screen instead of the default centre-popup
     * bounds.
     */
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_props_use
    }

    override fun onCreate() {
        super.onCreate()
        // Bound here because contentView exists only once the implementation layout has been
        // inflated.
        binding = WanGameBusinessDialogPropsUseBinding.bind(contentView)
        binding?.apply {
            // The subtitle ends with the number of entries in gamePropsPos, so an empty list shows
            // 0.
            tvSubTitle.setText(StringDecoder.decode("") + gamePropsPos.size + "")
            ivClose.setOnClickListener {
                callback.onCancel()
                dismissCurrent()
            }
            // Debounced so a quick double tap cannot send onConfirm or the event twice.
            ClickUtils.applySingleDebouncing(ivConfirmBtn) {
                callback.onConfirm()
                dismissCurrent()
                // The event is tracked after dismissCurrent and carries the start level and the
                // request's name and label.
                EventTracker2.track(
                    StringDecoder.decode(""),
                    JSONObject().apply {
                        put(StringDecoder.decode(""), StringDecoder.decode(""))
                        put(StringDecoder.decode(""), currentGameStartLevel)
                        put(StringDecoder.decode(""), StringDecoder.decode(""))
                        put(StringDecoder.decode(""), gameRequest.name)
                        put(StringDecoder.decode(""), gameRequest.label)
                    })
            }
            ivCancelBtn.setOnClickListener {
                callback.onCancel()
                dismissCurrent()
            }
        }
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Sent each time the popup finishes showing, with the same level and request fields as the
        // confirm event.
        EventTracker2.track(
            StringDecoder.decode(""),
            JSONObject().apply {
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), currentGameStartLevel)
                put(StringDecoder.decode(""), gameRequest.name)
                put(StringDecoder.decode(""), gameRequest.label)
            })
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // Runs for every dismissal, so callers get onDismiss after onCancel or onConfirm, and also
        // when show replaces the popup.
        callback.onDismiss()
    }

}
