/*
 * Wraps a completion handler as a cancellation handler that passes on the cause, even when it is
 * null.
 */
package com.app

internal class InvokeOnCancel(
    private val handler: CompletionHandler
) : JobCancellationHandler() {
    override fun callHandler(cause: Throwable?) {
        handler.invoke(cause)
    }
    override fun toString() = "InvokeOnCancel[${handler.classSimpleName}@${hexAddress}]"
}
