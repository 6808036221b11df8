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
) : GameEnhancedRedPacketSidebar.SidebarCallback {
    override fun onBannerClick() {
        builder.callback.onBannerClick()
    }

    override fun onTaskClick() {
        builder.callback.onTaskClick()
    }

    override fun onGiftClick() {
        builder.rewardLiveData.value =
            EnhancedRedPacketOutsideGameUIBuilder.RewardState(message = StringDecoder.decode(""))
    }

    override fun onSignClick() {
        builder.callback.onSignClick()
    }

    override fun onCountdownTick(tipSec: Long) {
        resolveService(containerKey)?.onTick(tipSec)
    }

    override fun onProductClick(en: ProductInfo2) {
        builder.callback.onProductClick(en)
    }

    override fun onCashConvert() {
        builder.callback.onCashConvert()
    }

    override fun onRedeemCodeRequest() {
        builder.binding?.sidebarEnter?.showDailyCashTips = true
    }
}
