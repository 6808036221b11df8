/*
 * A Deferred that is created inactive and runs its block only when started. The block gets this
 * object as both receiver and completion, and onStart launches the prepared continuation
 * cancellably.
 */
package com.app

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DeferredCoroutine
import kotlinx.coroutines.intrinsics.startCoroutineCancellable

class ScopedDeferred<T>(
    parentContext: CoroutineContext,
    block: suspend CoroutineScope.() -> T
) : DeferredCoroutine<T>(parentContext, false) {

    /**
     * Created unintercepted up front, and dispatched only when onStart starts it.
     */
    private val continuation: Continuation<Unit> = block.createCoroutineUnintercepted(this, this)

    override fun onStart() {
        continuation.startCoroutineCancellable(this)
    }

}
