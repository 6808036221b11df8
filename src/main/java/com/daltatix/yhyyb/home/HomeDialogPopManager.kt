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
        private val instance: HomeDialogPopManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HomeDialogPopManager()
        }

        fun getInstanceLazy(): HomeDialogPopManager = instance
    }

    private fun preloadDialogs() {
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
        preloadDialogs()
        BrandPageDialog.show(context, listener)
    }

    fun showCPLGameGuide(context: Context, product: ProductSection, listener: CPLGameGuideDialog.CPLGameGuideCallback) {
        preloadDialogs()
        CPLGameGuideDialog.show(context, product, listener)
    }

    fun showCPLFastMake(context: Context, listener: CPLFastMakeDialog.CPLFastMakeCallback) {
        preloadDialogs()
        CPLFastMakeDialog.show(context, listener)
    }

    fun showRedPacketDaily(context: Context, data: RedPacketData, listener: GameEnhancedRedPacketDailyCashDialog.DailyCashCallback) {
        preloadDialogs()
        GameEnhancedRedPacketDailyCashDialog.show(context, data, listener)
    }

    fun showEmbedGame(
        context: Context,
        detailInfo: LastGameDetail,
        listener: EmbedGameV2Dialog.PlayMoreCallback
    ) {
        preloadDialogs()
        EmbedGameV2Dialog.showDialog(context, detailInfo, false, listener)
    }

    fun showEmbedGameAlt(
        context: Context,
        detailInfo: LastGameDetail,
        listener: EmbedGameV2Dialog.PlayMoreCallback
    ) {
        preloadDialogs()
        EmbedGameV2Dialog.showDialog(context, detailInfo, true, listener)
    }

    fun showWinningIdea(context: Context, title: String, minute: String) {
        preloadDialogs()
        EmbedGameWinningIdeaDialog.show(context, title, minute)
    }

    fun showWinningIdeaV2(
        context: Context,
        titleInfo: AccountInfo,
        detailInfo: IntArray,
        minute: Int,
        infoIndex: Int
    ) {
        preloadDialogs()
        EmbedGameWinningIdeaV2Dialog.show(context, titleInfo, detailInfo, minute, infoIndex)
    }

    fun showSpeedPass2(context: Context, speedPassData: SpeedPassData, listener: SpeedPass2Dialog.Callback) {
        preloadDialogs()
        SpeedPass2Dialog.show(context, speedPassData, listener)
    }

    fun showSpeedPass(context: Context, speedPassData: SpeedPassData, listener: SpeedPassDialog.Callback) {
        preloadDialogs()
        SpeedPassDialog.showDialog(context, speedPassData.passInfo, listener)
    }

    fun showWelfareCenter(context: Context, welfareData: WelfareData, listener: WelfareCenterDialog.Callback) {
        preloadDialogs()
        WelfareCenterDialog.showDialog(context, welfareData, listener)
    }

}
