/*
 * Centered debug popup with four actions: throw in the current process, open GameCrashTestAct, ask
 * GameProcessManager to crash the process named by gameProcessTag, or open GameWebActivity with
 * one extra. show() builds the dialog and hands it to PopupBuilder with a background color.
 * onCreate then binds the layout and wires the buttons.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import com.lxj.xpopup.core.CenterPopupView
import com.app.GameProcessManager
import com.app.PopupBuilder
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.activity.GameWebActivity
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogGameDebugBinding

@SuppressLint("ViewConstructor")
class GameDebugDialog(context: Context, private val gameProcessTag: String) :
    CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_game_debug
    }

    override fun onCreate() {
        super.onCreate()
        val viewBinding = WanGameBusinessDialogGameDebugBinding.bind(contentView)

        // With the host inactive the layout is still shown, but no listener is attached, so every
        // entry is inert.
        if (!GameBusinessSdk.isHostActive()) {
            return
        }

        viewBinding.tvMPCrash.setOnClickListener {
            throw IllegalStateException(StringDecoder.decode(""))
        }
        viewBinding.tvMPCrashWithNewPage.setOnClickListener {
            context.startActivity(Intent(context, GameCrashTestAct::class.java))
        }
        viewBinding.tvGPCrash.setOnClickListener {
            // The tag comes from GameDebugFloat.attach, which defaults it to an empty string.
            GameProcessManager.crash(gameProcessTag)
            dismiss()
        }
        viewBinding.tvX5Debug.setOnClickListener {
            context.startActivity(Intent(context, GameWebActivity::class.java).apply {
                putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            })
            dismiss()
        }
    }


    companion object {
        fun show(context: Context, debugTag: String) {
            val gameDebugPopup = GameDebugDialog(context, debugTag)
            PopupBuilder.Builder(context)
                .backgroundColor(Color.parseColor(StringDecoder.decode("")))
                .popupView(gameDebugPopup)
                .show()
        }
    }
}
