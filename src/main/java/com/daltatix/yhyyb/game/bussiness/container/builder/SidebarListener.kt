/*
 * Turns sidebar events into calls on the builder. Most are forwarded straight to builder.callback.
 * The gift click posts a RewardState to rewardLiveData, countdown ticks go to the service resolved
 * from containerKey, and a redeem-code request flags the sidebar entry to show daily cash tips.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import com.app.ProductInfo2
import com.app.StringDecoder
import com.app.resolveService
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketSidebar

/*========================================================
    侧边栏回调
==========================================================*/

internal class SidebarListener(
    private val builder: EnhancedRedPacketOutsideGameUIBuilder,
    private val containerKey: String
) : GameEnhancedRedPacketSidebar.SidebarListener {
    override fun onBannerClick() {
        builder.callback.onDismissed()
    }

    override fun onTaskClick() {
        builder.callback.onRewardClaimed()
    }

    override fun onGiftClick() {
        builder.rewardLiveData.value =
            EnhancedRedPacketOutsideGameUIBuilder.RewardState(from = StringDecoder.decode(""))
    }

    override fun onSignClick() {
        builder.callback.onGameLaunched()
    }

    override fun onCountdownTick(tipSec: Long) {
        // If resolveService returns null for containerKey, the tick is dropped.
        resolveService(containerKey)?.onTick(tipSec)
    }

    override fun onProductClick(en: ProductInfo2) {
        builder.callback.onAdResult(en)
    }

    override fun onCashConvert() {
        builder.callback.onSidebarClicked()
    }

    override fun onRedeemCodeRequest() {
        // Does nothing while binding or its sidebarEnter is null.
        builder.binding?.sidebarEnter?.showDailyCashTips = true
    }
}
