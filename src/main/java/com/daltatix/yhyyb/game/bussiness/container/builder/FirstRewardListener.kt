/*
 * Turns a dialog confirm into a RewardState(true) posted to the builder's rewardLiveData; a
 * dismiss leaves that state unchanged.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import com.app.BaseCallback

/**
 * 内部类：奖励监听
 */
internal class FirstRewardListener(
    private val builder: EnhancedRedPacketOutsideGameUIBuilder
) : BaseCallback {
    override fun onDismiss() {

    }

    override fun onConfirm() {
        builder.rewardLiveData.value =
            EnhancedRedPacketOutsideGameUIBuilder.RewardState(true)
    }
}
