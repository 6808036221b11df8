/*
 * Ties a channel's life to this coroutine: cancelling it cancels the channel, wrapping any
 * non-cancellation cause in a message naming the class, and job exceptions go to the
 * uncaught-error handler.
 */
package com.app

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

open class ChannelCoroutine<E : Any?>(parentContext: CoroutineContext, channel: ChannelBuffer<E>, active: Boolean) : AbstractChannelCoroutine<E>(parentContext, channel, active), ActorScope<E> {
    override fun onCancelled(cause: Throwable?) { getChannel().cancel(if (cause == null) null else cause as? CancellationException ?: ExceptionFactory.create("${simpleClassName(this)} was cancelled", cause)) }
    override fun handleJobException(exception: Throwable): Boolean { CoroutineErrors.handleUncaught(context, exception); return true }
}
