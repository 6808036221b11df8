/*
 * A centered popup with a title, a minute text and a close icon. The companion keeps a weak
 * reference to the popup on screen, so a second show dismisses the first one before opening.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.app.PopupBuilder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogEmbedGameWinningIdeaBinding
import java.lang.ref.WeakReference

/** The first winning-idea pop: a title and the minutes it takes ([EmbedGameWinningIdeaV2Dialog] is the story one). */
@SuppressLint("ViewConstructor")
class EmbedGameWinningIdeaDialog(
    context: Context,
    private val title: String,
    private val minute: String
) : CenterPopupView(context) {

    companion object {

        // Only one dialog is kept; showing a new one dismisses the previous one.
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismissCurrent() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        /**
         * The old popup is dismissed before the new one is built, so two never stack. If the old
         * popup was already garbage-collected, get() returns null and only the reference is
         * cleared.
         */
        fun show(context: Context, title: String, minute: String) {
            if (weakDialog != null) {
                dismissCurrent()
            }
            val popup = EmbedGameWinningIdeaDialog(context, title, minute)
            PopupBuilder.Builder(context)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(popup)
                .show()
            // The reference is stored after show(). A popup dismissed some other way stays
            // referenced until it is garbage-collected.
            weakDialog = WeakReference(popup)
        }
    }

    override fun onCreate() {
        super.onCreate()
        val binding = DialogEmbedGameWinningIdeaBinding.bind(contentView)
        binding.tvTitle.text = title
        binding.tvMinute.text = minute
        // Closing goes through dismissCurrent, so the shared reference is cleared as well.
        binding.ivClose.setOnClickListener {
            dismissCurrent()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_embed_game_winning_idea
    }
}
