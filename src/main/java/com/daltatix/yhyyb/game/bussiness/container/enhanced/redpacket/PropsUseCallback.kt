/*
 * Closes the sidebar as soon as a card is used; it ignores the start time it is given and does
 * nothing on confirm.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import com.daltatix.yhyyb.game.bussiness.container.props.GameAdCardPropsUseDialog

/**
 * 侧边栏使用免广告卡：卡生效后关闭侧边栏回到游戏
 */
class PropsUseCallback(
    private val sidebar: GameEnhancedRedPacketSidebar,
) : GameAdCardPropsUseDialog.PropsUseCallback {

    override fun onCardUsed(startTime: Long) {
        sidebar.dismiss()
    }

    override fun onConfirm() {
    }
}
