/*
 * When the job this handler is attached to completes, with any cause including null, it cancels
 * the wrapped future without interrupting it.
 */
package com.app

import java.util.concurrent.Future

class CancelFutureOnCompletion(
    job: ip5,
    private val future: Future<*>
) : op5<ip5>(job) {
    override fun e0(cause: Throwable?) { future.cancel(false) }
    override fun invoke(cause: Throwable?) { e0(cause) }
    override fun toString() = "CancelFutureOnCompletion[$future]"
}
