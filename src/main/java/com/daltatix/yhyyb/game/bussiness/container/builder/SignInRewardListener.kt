/*
 * Handles the daily cash dialog opened by SignInRewardAction. Confirm posts a granted RewardState
 * to pendingRewardLiveData. Cancel runs the BaseCallback default, then the same sign-in fallback
 * used when no cash reward exists.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import com.app.BaseCallback
import com.app.SessionConfig2

/*========================================================
    回调
==========================================================*/

internal class SignInRewardListener(
    private val builder: EnhancedRedPacketOutsideGameUIBuilder,
    private val gameRequest: SessionConfig2
) : BaseCallback {
    override fun onDismiss() {

    }

    override fun onConfirm() {
        builder.pendingRewardLiveData.value =
            EnhancedRedPacketOutsideGameUIBuilder.RewardState(true, from = "")
    }

    override fun onCancel() {
        super.onCancel()
        builder.showSignInFallback(gameRequest)
    }

}
