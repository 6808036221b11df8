/*
 * Builds exception handlers from lambdas and routes uncaught coroutine exceptions. An exception
 * goes first to the handler found in the context. If there is none, or that handler throws, it
 * goes to tn5.a instead.
 */
package com.app

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Creates [CoroutineExceptionHandler] instance.
 * @param handler a function which handles exception thrown by a coroutine
 */
public inline fun CoroutineExceptionHandler(crossinline handler: (CoroutineContext, Throwable) -> Unit): CoroutineExceptionHandler =
    object : zc5(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) =
            handler.invoke(context, exception)
    }

@InternalCoroutinesApi
public fun handleUncaughtCoroutineException(context: CoroutineContext, exception: Throwable) {
    try {
        // The return inside run skips the fallback only when a handler exists and returns
        // normally; a missing handler falls through to the final tn5.a call.
        context[CoroutineExceptionHandler]?.run {
            handleException(context, exception)
            return
        }
    } catch (t: Throwable) {
        // A handler that throws is reported together with the original exception, not instead of
        // it.
        tn5.a(context, combineExceptions(exception, t))
        return
    }
    tn5.a(context, exception)
}

public fun combineExceptions(originalException: Throwable, thrownException: Throwable): Throwable {
    // The same instance, e.g. a handler rethrowing the exception it was given, is passed on
    // unwrapped so it is never nested inside itself.
    if (originalException === thrownException) return originalException
    return RuntimeException("Exception while trying to handle coroutine exception", thrownException).apply {
        i75.a(this, originalException)
    }
}
