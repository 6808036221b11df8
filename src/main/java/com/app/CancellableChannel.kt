/*
 * Declares an actor channel that can be cancelled, optionally with a CancellationException cause,
 * and that exposes the channel its elements are received from.
 */
package com.app

import java.util.concurrent.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
public interface CancellableChannel<E> : ActorChannel<E> {

    fun cancel(cause: CancellationException? = null)

    @Deprecated(level = DeprecationLevel.HIDDEN, message = "Binary compatibility only")
    fun cancel(cause: Throwable? = null): Boolean

    public val receiveChannel: ReceiveChannel<E>
}
