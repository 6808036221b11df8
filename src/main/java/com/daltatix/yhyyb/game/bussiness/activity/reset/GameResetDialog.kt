/*
 * Full-screen confirmation popup that lists the chosen games and, on confirm, submits their
 * product ids through ApiClient2.submitFlagList with a loading indicator. On success it calls
 * callback.onConfirm and then closes. On failure it shows a toast and stays open, so the user can
 * retry or cancel. Cancel closes it without calling the callback.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.AdManager
import com.app.ApiClient2
import com.app.BaseCallback
import com.app.DimenUtils
import com.app.PopupBuilder
import com.app.ProductInfo2
import com.app.StringDecoder
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogGameReset1Binding

/**
 * 弹窗 style1
 */
@SuppressLint("ViewConstructor")
class GameResetDialog(
    context: Context,
    private val gameList: List<ProductInfo2>, /* 确认重置游戏 */
    private val callback: BaseCallback,
) : FullScreenPopupView(context) {

    companion object {
        fun show(context: Context, gameList: List<ProductInfo2>, callback: BaseCallback) {
            val d = GameResetDialog(context, gameList, callback)
            PopupBuilder.PopupConfigBuilder(context)
                .maskColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(d)
                .show()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_game_reset_1
    }

    private val adapter by lazy {
        GameResetDialogListAdapter()
    }

    override fun onCreate() {
        super.onCreate()

        val binding = WanGameBusinessDialogGameReset1Binding.bind(contentView)

        binding.rvGameList.layoutManager = LinearLayoutManager(context)
        binding.rvGameList.adapter = adapter
        // The games are copied into a new ArrayList, so the adapter holds its own mutable list
        // rather than the caller's.
        adapter.setNewInstance(ArrayList<ProductInfo2>().apply { addAll(gameList) })

        ClickUtils.applySingleDebouncing(binding.tvConfirm) {
            // Loading is shown before the request and hidden first thing in the result callback,
            // in both outcomes.
            AdManager.showLoading()
            // Debouncing drops repeat taps only within its short window; the false flag is passed
            // to the API unchanged.
            ApiClient2.submitFlagList(gameList.map { it.productId }, false,
                object : ApiClient2.ApiCallback<Boolean> {
                    override fun onResult(
                        success: Boolean,
                        result: Boolean?,
                        errNo: String?,
                        errMsg: String?
                    ) {
                        AdManager.hideLoading()
                        if (success) {
                            // The callback runs before dismiss, so the caller's clean-up happens
                            // while this popup is still showing.
                            callback.onConfirm()
                            dismiss()
                        } else {
                            DimenUtils.showToast(context, StringDecoder.decode(""))
                        }
                    }
                })
        }

        binding.tvCancel.setOnClickListener {
            dismiss()
        }
    }
}
