/*
 * Presents a bottom-sliding full-screen picker of game categories in a three-column grid where
 * each tap toggles an item's selection. Items from the supplied bean are wrapped in `FlaggedItem`,
 * whose `enabled` flag records selection. The confirm button is enabled and recoloured only while
 * at least one item is selected. Confirm passes the selected unwrapped items to `onSelected`, and
 * cancel calls `onCancel`; both then close through the companion's `dismissCurrent`. The companion
 * tracks the last shown popup weakly, so a new `show` replaces any open one.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.app.EventTracker
import com.app.FlaggedItem
import com.app.GameIntentionBean
import com.app.PopupBuilder
import com.app.StringDecoder
import com.app.UserInfo2
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogGameIntentionBinding
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class GameIntentionDialog(context: Context, private val likeGameClassifyBean: UserInfo2, val callback: IntentionCallback) : FullScreenPopupView(context) {
    interface IntentionCallback {
        fun onSelected(selectedItems: List<GameIntentionBean>)
        fun onCancel()
    }

    private val adapter = GameIntentionListAdapter()

    override fun doAfterShow() {
        super.doAfterShow()
        EventTracker.newEvent(StringDecoder.decode("")).addParam(StringDecoder.decode(""), StringDecoder.decode("")).track()
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_game_intention

    override fun onCreate() {
        super.onCreate()
        val binding = DialogGameIntentionBinding.bind(contentView)
        // Three columns, so items fill rows left to right, with five items giving rows of three
        // and two.
        binding.rvGameList.layoutManager = GridLayoutManager(context, 3)
        binding.rvGameList.adapter = adapter
        ClickUtils.applySingleDebouncing(binding.tvConfirm) {
            // Selection order follows list order, not tap order, because it filters the adapter
            // data in place.
            val selectedItems = adapter.data.filter { it.enabled }.map { it.item }
            // With nothing selected, confirm does nothing: no callback, no dismissal, no event.
            if (selectedItems.isEmpty()) {
                return@applySingleDebouncing
            }
            callback.onSelected(selectedItems)
            dismissCurrent()
            EventTracker.newEvent(StringDecoder.decode("")).addParam(StringDecoder.decode(""), StringDecoder.decode("")).addParam(StringDecoder.decode(""), StringDecoder.decode("")).track()
        }
        ClickUtils.applySingleDebouncing(binding.tvCancel) {
            callback.onCancel()
            dismissCurrent()
            EventTracker.newEvent(StringDecoder.decode("")).addParam(StringDecoder.decode(""), StringDecoder.decode("")).addParam(StringDecoder.decode(""), StringDecoder.decode("")).track()
        }
        // Positions outside the data are ignored instead of throwing.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data.getOrNull(position) ?: return@setOnItemClickListener
            item.enabled = !item.enabled
            // Redraws the whole grid even though only one item changed.
            adapter.notifyDataSetChanged()
            refreshConfirmBtn(binding)
        }
        // Builds the adapter data from the bean's list; `refreshConfirmBtn` then sets the button
        // to match the initial selection flags.
        adapter.setNewInstance(likeGameClassifyBean.list.map { FlaggedItem(it) }.toMutableList())
        refreshConfirmBtn(binding)
    }

    /**
     * Enabled state and colour depend only on whether any item is selected; the first match is
     * enough, so the scan stops early.
     */
    private fun refreshConfirmBtn(binding: DialogGameIntentionBinding) {
        adapter.data.find { it.enabled }?.let {
            binding.tvConfirm.isEnabled = true
            binding.tvConfirm.setTextColor(Color.parseColor(StringDecoder.decode("")))
        } ?: run {
            binding.tvConfirm.isEnabled = false
            binding.tvConfirm.setTextColor(Color.parseColor(StringDecoder.decode("")))
        }
    }

    companion object {
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun show(context: Context, likeGameClassifyBean: UserInfo2, callback: IntentionCallback) {
            if (weakDialog != null) {
                dismissCurrent()
            }
            // The stored reference is the popup returned by `show()`, not the
            // `GameIntentionDialog` itself.
            val dialog = PopupBuilder.PopupConfigBuilder(context)
                .dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                .asCustomPopup(GameIntentionDialog(context, likeGameClassifyBean, callback))
                .show()
            weakDialog = WeakReference(dialog)
        }

        /**
         * Without a tracked popup this is a no-op, so calling it twice is harmless.
         */
        fun dismissCurrent() {
            if (weakDialog == null) {
                return
            }
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        /**
         * True from `show` until `dismissCurrent` clears the reference; it reports whether a
         * reference is held, not whether the popup is visible on screen.
         */
        fun isShowing(): Boolean {
            return weakDialog != null
        }
    }
}
