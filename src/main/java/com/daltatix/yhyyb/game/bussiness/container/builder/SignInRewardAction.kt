/*
 * Runs the sign-in prompt. With a daily cash cap, it opens the daily cash dialog and sends that
 * dialog's result to a SignInRewardListener; otherwise it goes straight to the builder's sign-in
 * fallback.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import com.app.SessionConfig
import com.app.SessionConfig2
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketDailyCashDialog

/*========================================================
    签到提示动作
==========================================================*/

internal class SignInRewardAction(
    private val dailyCashRewardNew: SessionConfig.CapLimit?,
    private val builder: EnhancedRedPacketOutsideGameUIBuilder,
    private val gameRequest: SessionConfig2
) : () -> Unit {
    override fun invoke() {
        // The test is on the constructor value, so a null passed in always takes the fallback
        // branch.
        if (dailyCashRewardNew != null) {
            GameEnhancedRedPacketDailyCashDialog.showDailyCashRespNew(
                builder.context,
                gameRequest,
                dailyCashRewardNew,
                SignInRewardListener(builder, gameRequest)
            )
        } else {
            /**
             * 没有每日现金奖励时直接走兜底流程。
             */
            builder.showSignInFallback(gameRequest)
        }
    }
}
