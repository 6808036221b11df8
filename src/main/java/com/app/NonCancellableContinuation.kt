/*
 * A CancellableContinuation whose cancel returns false for any cause and does not pass the request
 * on to the superclass.
 */
package com.app

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.Continuation

internal class NonCancellableContinuation<T>(
    context: CoroutineContext,
    uCont: Continuation<T>
) : CancellableContinuation<T>(context, uCont) {

    override fun cancel(cause: Throwable): Boolean = false

}
