/*
 * Each @JavascriptInterface method receives a call from the page and only posts its arguments to
 * the main looper. The listener then does the work there. The page gets Unit back, so any result
 * has to return to the page by some other path. Calls are handled one after another, in the order
 * they were posted.
 */
package com.app

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * H5 页面调用的 JS 接口：下载安装、信息流/插屏/激励视频广告、支付与会员、兑换码、返回键接管、福利中心奖励、红包金额，
 * 交给 [GameBridgeListener]（WzWebView）在主线程处理。
 */
class GameBridge(private val listener: GameBridgeListener) {

    /**
     * There is one listener method per JS entry point. The JS names closeFeedAd, displayFeedAd,
     * displayInsertAd, displayVideoAd and newDisplayVideoAd map to the on-prefixed names.
     */
    interface GameBridgeListener {
        fun downloadAndInstall(downloadArg: String)
        /**
         * go2GoodGameQuickBuck has an empty default, so an implementer may leave it out.
         */
        fun go2GoodGameQuickBuck() {}
        fun onCloseFeedAd(viewId: String)
        fun onDisplayFeedAd(position: String, viewId: String)
        fun onDisplayInsertAd(position: String, showTag: String)
        fun onDisplayVideoAd(position: String, showTag: String)
        fun onNewDisplayVideoAd(position: String, showTag: String)
        fun payOrderWithCommodity(payArg: String)
        fun redeemCodeDialog(qqDeeplink: String)
        fun setTakeOverBackPressed(enable: Boolean)
        fun showWelfareCenterRewardDialog(coin: String)
        fun updateRedPacketAmount(amount: Double)
        fun useAdCard4Vip(id: Long)
        fun vipInfo()
    }

    /**
     * The handler is bound to the main looper when the bridge is built, whatever thread builds it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * post only queues the block. The listener runs after the JS call has already returned, and
     * any exception it throws is raised on the main thread, not in the page.
     */
    private fun onMain(block: () -> Unit) {
        mainHandler.post(block)
    }

    @JavascriptInterface
    fun downloadAndInstall(downloadArg: String) = onMain { listener.downloadAndInstall(downloadArg) }

    @JavascriptInterface
    fun go2GoodGameQuickBuck() = onMain { listener.go2GoodGameQuickBuck() }

    @JavascriptInterface
    fun closeFeedAd(viewId: String) = onMain { listener.onCloseFeedAd(viewId) }

    @JavascriptInterface
    fun displayFeedAd(position: String, viewId: String) = onMain { listener.onDisplayFeedAd(position, viewId) }

    @JavascriptInterface
    fun displayInsertAd(position: String, showTag: String) = onMain { listener.onDisplayInsertAd(position, showTag) }

    @JavascriptInterface
    fun displayVideoAd(position: String, showTag: String) = onMain { listener.onDisplayVideoAd(position, showTag) }

    @JavascriptInterface
    fun newDisplayVideoAd(position: String, showTag: String) = onMain { listener.onNewDisplayVideoAd(position, showTag) }

    @JavascriptInterface
    fun payOrderWithCommodity(payArg: String) = onMain { listener.payOrderWithCommodity(payArg) }

    @JavascriptInterface
    fun redeemCodeDialog(qqDeeplink: String) = onMain { listener.redeemCodeDialog(qqDeeplink) }

    /**
     * enable comes straight from the page and is passed on unchanged.
     */
    @JavascriptInterface
    fun setTakeOverBackPressed(enable: Boolean) = onMain { listener.setTakeOverBackPressed(enable) }

    @JavascriptInterface
    fun showWelfareCenterRewardDialog(coin: String) = onMain { listener.showWelfareCenterRewardDialog(coin) }

    @JavascriptInterface
    fun updateRedPacketAmount(amount: Double) = onMain { listener.updateRedPacketAmount(amount) }

    /**
     * The page passes a JS number, which the web view converts to Long before the listener gets
     * it.
     */
    @JavascriptInterface
    fun useAdCard4Vip(id: Long) = onMain { listener.useAdCard4Vip(id) }

    @JavascriptInterface
    fun vipInfo() = onMain { listener.vipInfo() }
}
