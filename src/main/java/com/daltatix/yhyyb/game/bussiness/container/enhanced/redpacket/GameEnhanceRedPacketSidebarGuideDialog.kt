/*
 * Shows a full-screen guide popup that places an entry image at a vertical offset taken from a
 * caller-supplied position array, and reports back when it closes. The companion show builds the
 * view and hands it to PopupBuilder with outside-touch and back-press dismissal turned off, so the
 * only way out is a tap on the content view set up in onCreate. After the popup is shown a
 * GamePrefs method is called, and once dismissal finishes the callback's onDismiss runs.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import com.lxj.xpopup.impl.FullScreenPopupView
import com.app.BaseCallback
import com.app.GamePrefs
import com.app.PopupBuilder
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketSidebarGuideBinding

@SuppressLint("ViewConstructor")
class GameEnhanceRedPacketSidebarGuideDialog(
    context: Context,
    private val enterLocationOnScreen: IntArray,
    private val callback: BaseCallback
) :
    FullScreenPopupView(context) {

    companion object {
        fun show(context: Context, location: IntArray, callback: BaseCallback) {
            val view = GameEnhanceRedPacketSidebarGuideDialog(context, location, callback)
            PopupBuilder.PopupConfigBuilder(context)
                .setDismissOnTouchOutside(false)
                .setDismissOnBackPressed(false)
                .setBackgroundColor(Color.parseColor(StringDecoder.decode("")))
                .asCustom(view)
                .show()
        }
    }

    public override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_sidebar_guide
    }

    public override fun onCreate() {
        super.onCreate()
        // The margin is applied in onCreate, so the image is already in place when the popup first
        // appears.
        applyTopMargin()
        contentView.setOnClickListener {
            dismiss()
        }
    }


    public override fun doAfterShow() {
        super.doAfterShow()
        GamePrefs.instance.putDefaultTrueFive()
    }



    /**
     * 动态应用ivEnter控件的应用位置
     * */
    private fun applyTopMargin() {
        val binding = WanGameBusinessDialogEnhancedRedpacketSidebarGuideBinding.bind(contentView)
        // If ivEnter's layout params are not ConstraintLayout params, the cast yields null and no
        // margin is applied.
        val params = binding.ivEnter.layoutParams as? ConstraintLayout.LayoutParams
        params?.let {
            // Index 1 of the array becomes the top margin in pixels; a shorter array gives 0,
            // leaving the image at the top of its constraint.
            it.topMargin = enterLocationOnScreen.getOrElse(1) { 0 }
            binding.ivEnter.layoutParams = it
        }
    }

    public override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }
}
