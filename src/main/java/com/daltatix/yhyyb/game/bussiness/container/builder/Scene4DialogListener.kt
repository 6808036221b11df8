/*
 * Routes results of the scene-4 red-packet dialog back to the builder. A cash reward shows the
 * just-received display and a video reward shows the video-ad reward display. A dismiss reports a
 * click on scene 4 to the props scene manager found by the builder's container tag.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import com.app.AdResult
import com.daltatix.yhyyb.game.bussiness.container.props.GameEnhancedRedPacketScene4Dialog
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager

/*========================================================
    场景4弹窗回调
==========================================================*/

internal class Scene4DialogListener(
    private val builder: EnhancedRedPacketOutsideGameUIBuilder
) : GameEnhancedRedPacketScene4Dialog.RewardCallback {
    override fun onCancel() {
        super.onCancel()
    }

    override fun onDismiss() {
        getPropsSceneManager(builder.containerTag)?.onSceneClick(4)
    }

    override fun onConfirm() {

    }

    override fun isCancelled(): Boolean {
        return builder.checkAdFreeActive()
    }

    override fun onCashReward(first: AdResult.RedPacket?) {
        // A null red packet is ignored, so nothing is shown.
        if (first == null) return
        builder.showJustReceivedRewardFor(first)
    }

    override fun onVideoReward(aft: AdResult.RedBag?, befo: AdResult.Balance?) {
        builder.showVideoAdRewardFor(aft, befo)
    }
}
