/*
 * Routes each click from the sidebar's list adapter back to the owning
 * GameEnhancedRedPacketSidebar. Most handlers forward to the sidebar's SidebarListener and then
 * close the drawer, while the exchange, redeem and prop handlers open their own dialogs and leave
 * it open. The exchange path waits for a server limit before showing the cash-convert dialog, and
 * on confirm it fetches a coin rate that it passes to the adapter's convertCash. Several handlers
 * also send a JSONObject tracking event with the sidebar's gameAppId and gameAppName, so the
 * caller should set those before clicks can arrive.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.content.Context
import com.app.ApiClient2
import com.app.ApiClient2.ApiCallback
import com.app.BaseCallback
import com.app.CacheEntry
import com.app.DimenUtils
import com.app.EventTracker2
import com.app.MoneyFormatter
import com.app.ProductInfo2
import com.app.QuotaInfo
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.container.props.GameAdCardPropsUseDialog
import org.json.JSONObject

/**
 * 适配器事件监听回调
 */
class AdapterListener(
    private val context: Context,
    private val sidebar: GameEnhancedRedPacketSidebar,
) : GameEnhancedRedPacketSidebarAdapter.RedPacketSidebarCallback {

    /**
     * The listener method it calls differs in name from this handler, so check SidebarListener's
     * implementation before renaming either side.
     */
    override fun onSignInClick() {
        sidebar.callback.onBannerClick()
        sidebar.dismiss()
    }

    override fun onDailyCashClick() {
        sidebar.callback.onSignClick()
        sidebar.dismiss()
    }

    /**
     * The tracking event is built after dismiss and reads only the product and the sidebar's
     * string fields, so it does not depend on the drawer's views.
     */
    override fun onGameClick(product: ProductInfo2) {
        sidebar.callback.onProductClick(product)
        sidebar.dismiss()
        val delUrl = JSONObject()
        delUrl.put(StringDecoder.decode(""), StringDecoder.decode(""))
        delUrl.put(StringDecoder.decode(""), StringDecoder.decode(""))
        delUrl.put(StringDecoder.decode(""), product.name)
        delUrl.put(StringDecoder.decode(""), StringDecoder.decode(""))
        delUrl.put(StringDecoder.decode(""), sidebar.gameAppId)
        delUrl.put(StringDecoder.decode(""), sidebar.gameAppName)
        EventTracker2.trackEvent(StringDecoder.decode(""), delUrl)
    }

    override fun onTaskClick() {
    }

    /**
     * Acts on the first QuotaInfo in the adapter list. If there is none, it returns before any
     * request or tracking is made.
     */
    override fun onExchangeClick() {
        val quotaInfo = sidebar.adapter.data
            .filterIsInstance<QuotaInfo>().firstOrNull() ?: return
        // fetchLimit is asynchronous, so the tracking event below is sent before this callback
        // runs and does not reflect its outcome.
        ApiClient2.fetchLimit(object : ApiCallback<Pair<Int, Boolean>> {
            override fun onResult(
                success: Boolean,
                pair: Pair<Int, Boolean>?,
                code: String?,
                message: String?
            ) {
                // The limit arrives as an integer and is divided with integer division, for
                // example 1550 gives quotaYuan 15. The amount is compared directly with that
                // figure, and if it is below, a toast shows the figure and the dialog is not
                // opened.
                if (success) {
                    val todayQuota = pair?.first ?: return
                    val quotaYuan = todayQuota / 100
                    if (quotaInfo.amount < quotaYuan) {
                        DimenUtils.showToast(
                            context,
                            StringDecoder.decode("") + quotaYuan + StringDecoder.decode("")
                        )
                        return
                    }
                    // The dialog receives the undivided todayQuota and the server's flag from
                    // pair.second.
                    GameEnhancedRedPacketConvertCashDialog.show(
                        context,
                        quotaInfo,
                        todayQuota,
                        pair.second,
                        object : BaseCallback {
                            override fun onConfirm() {
                                // The coin rate is requested only after the user confirms. On
                                // failure the server message is shown, or an empty toast if there
                                // is none.
                                ApiClient2.fetchCoinRate(object : ApiCallback<Pair<Double, Int>> {
                                    override fun onResult(
                                        success: Boolean,
                                        rate: Pair<Double, Int>?,
                                        code: String?,
                                        message: String?
                                    ) {
                                        if (!success) {
                                            DimenUtils.showToast(context, message ?: "")
                                            return
                                        }
                                        // A successful response with a null pair ends here
                                        // silently, and convertCash is not called.
                                        val coinRate = rate?.first ?: return
                                        val coinRound = rate.second
                                        sidebar.adapter.convertCash(coinRate, coinRound)
                                    }
                                })
                            }

                            override fun onDismiss() {
                            }
                        })
                    return
                }
                // Reached only when fetchLimit reports failure.
                DimenUtils.showToast(context, StringDecoder.decode(""))
            }
        })
        // Rounds the local amount down to a multiple of 100, for example 12345 becomes 12300,
        // which is tracked both raw and as 12300 / 10000f = 1.23 formatted.
        val todayQuota = quotaInfo.amount - quotaInfo.amount % 100
        val delUrl = JSONObject()
        delUrl.put(StringDecoder.decode(""), StringDecoder.decode(""))
        delUrl.put(StringDecoder.decode(""), StringDecoder.decode(""))
        delUrl.put(StringDecoder.decode(""), MoneyFormatter.format(todayQuota / 10000f))
        delUrl.put(StringDecoder.decode(""), todayQuota)
        delUrl.put(StringDecoder.decode(""), sidebar.gameAppId)
        delUrl.put(StringDecoder.decode(""), sidebar.gameAppName)
        EventTracker2.trackEvent(StringDecoder.decode(""), delUrl)
    }

    /**
     * Passes the sidebar itself to RedeemCodeCallback so the result can act on this drawer, which
     * stays open.
     */
    override fun onRedeemClick() {
        GameEnhancedRedPacketRedeemCodeDialog.show(
            context,
            sidebar.redeemQqDeeplink,
            RedeemCodeCallback(sidebar)
        )
    }

    override fun onWithdrawClick() {
        sidebar.callback.onGiftClick()
        sidebar.dismiss()
    }

    override fun onPanelClick() {
        sidebar.callback.onTaskClick()
        sidebar.dismiss()
    }

    /**
     * Entries without a payload are ignored. Only entries with a payload open the use dialog,
     * scoped to this game's id and name.
     */
    override fun onPropClick(cacheEntry: CacheEntry) {
        if (cacheEntry.hasPayload()) {
            GameAdCardPropsUseDialog.show(
                context,
                sidebar.gameAppId,
                sidebar.gameAppName,
                cacheEntry,
                PropsUseCallback(sidebar)
            )
        }
    }
}
