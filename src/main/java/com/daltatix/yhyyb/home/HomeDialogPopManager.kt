/*
 * Shows the home screen's popups one at a time. Every show method first dismisses all ten dialog
 * types listed below, then passes its arguments to one dialog's static show call. A new popup
 * therefore never stacks on another from this set. Callers reach it through the single shared
 * instance.
 */
package com.daltatix.yhyyb.home

import android.content.Context
import com.app.AccountInfo
import com.app.ProductSection
import com.app.RedPacketData
import com.app.SpeedPassData
import com.app.WelfareData
import com.daltatix.yhyyb.bean.LastGameDetail

class HomeDialogPopManager private constructor() {

    companion object {
        /**
         * SYNCHRONIZED lazy init creates the instance once on first access, even if several
         * threads ask at the same moment. The private constructor leaves this as the only way to
         * get one.
         */
        private val instance: HomeDialogPopManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HomeDialogPopManager()
        }

        fun getInstanceLazy(): HomeDialogPopManager = instance
    }

    /**
     * Runs whichever dialog, if any, is currently showing.
     */
    private fun dismissAllDialogs() {
        EmbedGameV2Dialog.dismissDialog()
        EmbedGameWinningIdeaDialog.dismissCurrent()
        EmbedGameWinningIdeaV2Dialog.dismiss()
        CPLGameGuideDialog.dismiss()
        GameEnhancedRedPacketDailyCashDialog.dismissCurrent()
        SpeedPassDialog.dismissCurrent()
        SpeedPass2Dialog.dismissCurrent()
        CPLFastMakeDialog.dismiss()
        BrandPageDialog.dismiss()
        WelfareCenterDialog.dismissCurrent()
    }

    fun showBrandPage(context: Context, listener: BrandPageDialog.BrandPageCallback) {
        dismissAllDialogs()
        BrandPageDialog.show(context, listener)
    }

    fun showCPLGameGuide(context: Context, product: ProductSection, listener: CPLGameGuideDialog.CPLGameGuideCallback) {
        dismissAllDialogs()
        CPLGameGuideDialog.show(context, product, listener)
    }

    fun showCPLFastMake(context: Context, listener: CPLFastMakeDialog.CPLFastMakeCallback) {
        dismissAllDialogs()
        CPLFastMakeDialog.show(context, listener)
    }

    fun showRedPacketDaily(context: Context, data: RedPacketData, listener: GameEnhancedRedPacketDailyCashDialog.DailyCashCallback) {
        dismissAllDialogs()
        GameEnhancedRedPacketDailyCashDialog.show(context, data, listener)
    }

    fun showEmbedGame(
        context: Context,
        detailInfo: LastGameDetail,
        listener: EmbedGameV2Dialog.PlayMoreCallback
    ) {
        dismissAllDialogs()
        // Passing false here and true in showEmbedGameVideo is the only difference between the two
        // entry points.
        EmbedGameV2Dialog.showDialog(context, detailInfo, false, listener)
    }

    fun showEmbedGameVideo(
        context: Context,
        detailInfo: LastGameDetail,
        listener: EmbedGameV2Dialog.PlayMoreCallback
    ) {
        dismissAllDialogs()
        EmbedGameV2Dialog.showDialog(context, detailInfo, true, listener)
    }

    fun showWinningIdea(context: Context, title: String, minute: String) {
        dismissAllDialogs()
        EmbedGameWinningIdeaDialog.show(context, title, minute)
    }

    fun showWinningIdeaV2(
        context: Context,
        accountInfo: AccountInfo,
        frame2MaskLocation: IntArray,
        frame2MaskW: Int,
        frame2MaskH: Int
    ) {
        dismissAllDialogs()
        // The mask location and size pass through unchanged to the dialog.
        EmbedGameWinningIdeaV2Dialog.show(context, accountInfo, frame2MaskLocation, frame2MaskW, frame2MaskH)
    }

    fun showSpeedPass2(context: Context, speedPassData: SpeedPassData, listener: SpeedPass2Dialog.Callback) {
        dismissAllDialogs()
        SpeedPass2Dialog.show(context, speedPassData, listener)
    }

    fun showSpeedPass(context: Context, speedPassData: SpeedPassData, listener: SpeedPassDialog.Callback) {
        dismissAllDialogs()
        // Unlike showSpeedPass2, only the pass info from the data reaches the dialog.
        SpeedPassDialog.showDialog(context, speedPassData.passInfo, listener)
    }

    fun showWelfareCenter(context: Context, welfareData: WelfareData, listener: WelfareCenterDialog.Callback) {
        dismissAllDialogs()
        WelfareCenterDialog.showDialog(context, welfareData, listener)
    }

}
