package com.app

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.internal.ChildCancelledException

class ChildAwareCoroutine<T>(
    context: CoroutineContext,
    uCont: Continuation<T>
) : mv5<T>(context, uCont) {

    // A child cancelled with ChildCancelledException counts as handled without cancelling this coroutine.
    override fun h0(exception: Throwable): Boolean {
        if (exception is ChildCancelledException) return true
        return c0(exception)
    }
}
