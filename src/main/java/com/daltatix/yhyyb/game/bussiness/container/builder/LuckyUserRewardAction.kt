/*
 * Stateless singleton usable as a () -> Unit; invoking it has no effect.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

internal object LuckyUserRewardAction : () -> Unit {
    override fun invoke() {

    }
}
