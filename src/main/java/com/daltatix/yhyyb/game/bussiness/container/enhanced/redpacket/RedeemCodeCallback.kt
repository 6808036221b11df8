/*
 * Passes each successful redeem on to the sidebar's refreshOnRedeemSuccess.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

/**
 * 兑换码成功后刷新侧边栏额度
 */
class RedeemCodeCallback(
    private val sidebar: GameEnhancedRedPacketSidebar,
) : GameEnhancedRedPacketRedeemCodeDialog.RedeemCallback {

    override fun onRedeemSuccess() {
        sidebar.refreshOnRedeemSuccess()
    }
}
