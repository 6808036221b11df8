/*
 * Stateless singleton usable as a () -> Unit; invoking it has no effect.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

internal object VideoAdRewardAction : () -> Unit {
    override fun invoke() {

    }
}
