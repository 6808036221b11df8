/*
 * Singleton usable wherever a () -> Unit callback is expected; invoke returns at once.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

/*========================================================
    计时事件：不做任何处理。
==========================================================*/

internal object TimeTickerAction : () -> Unit {
    override fun invoke() {

    }
}
