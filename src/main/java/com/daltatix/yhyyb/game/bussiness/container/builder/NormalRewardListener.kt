/*
 * Drives the flow after the process-4 red-packet dialog. A granted reward shows reward tips, then
 * an optional VIP reward dialog, then the builder's game dialogs for the same request. Both grant
 * callbacks set the rewarded flag, which lets onDismiss tell a plain close from a close after
 * claiming.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import com.app.GameTaskReward
import com.app.AdResult
import com.app.SessionConfig2
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketProcess4Dialog
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketVipRewardDialog

/**
 * 内部类：奖励监听
 */
internal class NormalRewardListener(
    private val builder: EnhancedRedPacketOutsideGameUIBuilder,
    private val gameRequest: SessionConfig2,
    private val gameTask: GameTaskReward
) : GameEnhancedRedPacketProcess4Dialog.Process4DialogCallback {
    /** 是否已领取奖励 */
    private var rewarded = false

    /**
     * Both branches end in showGameDialogsFor(gameRequest, true). With a VIP entry, the call runs
     * from the VIP dialog's completion lambda; without one, it runs at once.
     */
    private fun showVipRewardDialog(vipReward: AdResult.RewardEntry?) {
        if (vipReward != null) {
            GameEnhancedRedPacketVipRewardDialog.show(
                builder.context,
                gameRequest,
                gameTask,
                vipReward
            ) {
                builder.showGameDialogsFor(gameRequest, true)
            }
        } else {
            builder.showGameDialogsFor(gameRequest, true)
        }
    }

    override fun canRequestAd(): Boolean = builder.checkAdFreeActive()

    override fun onRewardGranted(first: AdResult.RedPacket?, vipReward: AdResult.RewardEntry?) {
        rewarded = true
        builder.showRewardTipsFor(redBagAmount = first?.amount) {
            showVipRewardDialog(vipReward)
        }
    }

    /**
     * Reached when the video ad closes; goes on to the VIP dialog or the game dialogs and leaves
     * rewarded unchanged.
     */
    override fun onVideoAdDismissed(vipReward: AdResult.RewardEntry?) {
        showVipRewardDialog(vipReward)
    }

    /**
     * Unlike onRewardGranted, this passes an empty completion to showRewardTipsFor, so no VIP
     * dialog or game dialogs follow from this path.
     */
    override fun onVideoRewardGranted(redBag: AdResult.RedBag?, balance: AdResult.Balance?) {
        rewarded = true
        /** 红包领取成功：取消所有「观看插屏广告」延迟事件队列 */
        builder.eventQueue?.clearAllShowInteractionAdEventInQueue()
        builder.showRewardTipsFor(balance?.amount, redBag?.amount) {}
    }

    override fun onDismiss() {
        /** 未领取奖励即关闭 */
        if (!rewarded) {
            builder.showGameDialogsFor(gameRequest, true)
        }
    }

    override fun onConfirm() {

    }
}
