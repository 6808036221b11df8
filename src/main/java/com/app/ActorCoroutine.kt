/*
 * Overrides two hooks inherited from mr5: n1 calls Q on s1() with the cause and, only when that
 * returns false and handled is false, passes the cause to un5.b, while o1 calls Q with no
 * argument.
 */
package com.app

import kotlin.coroutines.CoroutineContext

open class ActorCoroutine<E>(
    parentContext: CoroutineContext,
    channel: lr5<E>,
) : mr5<E>(parentContext, channel, true), wr5<E> {

    override val isActive: Boolean get() = super.isActive


    /**
     * 协程取消时关闭 Channel；关闭失败且异常未被处理时交给全局异常处理
     */
    override fun n1(cause: Throwable, handled: Boolean) {
        if (!s1().Q(cause) && !handled) {
            un5.b(context, cause)
        }
    }

    /**
     * 当 Actor 正常完成时，关闭其 Channel。
     */
    override fun o1(value: Unit) {
        s1().Q()
    }

}
