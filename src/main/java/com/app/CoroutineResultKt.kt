/*
 * Converts between Result values and the state objects that kotlinx coroutines keeps for completed
 * continuations. Failures become CompletedExceptionally, with their stack trace passed through
 * recoverStackTrace, and successes become plain values or CompletedWithCancellation.
 */
package com.app

import kotlin.coroutines.Continuation

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CompletedWithCancellation
import kotlinx.coroutines.internal.recoverStackTrace

/**
 * Any state other than CompletedExceptionally is cast to T unchecked, so a value of the wrong type
 * fails only where it is used.
 */
@Suppress("UNCHECKED_CAST")
fun <T> stateToResult(state: Any?, uCont: Continuation<T>): Result<T> =
    if (state is CompletedExceptionally) {
        Result.failure(recoverStackTrace(state.cause, uCont))
    } else {
        Result.success(state as T)
    }

fun <T> Result<T>.createResultState(onCancellation: ((Throwable) -> Unit)? = null): Any? {
    val ex = exceptionOrNull()
    return if (ex != null) {
        CompletedExceptionally(ex)
    } else {
        onCancellation?.let { handlerFact ->
            CompletedWithCancellation(getOrNull(), handlerFact)
        } ?: getOrNull()
    }
}

/**
 * Works like createResultState without a handler, except that the failure's stack trace is first
 * recovered against caller.
 */
fun <T : Any?> Result<T>.recoverStackTrace(caller: CancellableContinuation<*>): Any? {
    val prevExceptional = exceptionOrNull()
    return if (prevExceptional != null) {
        val prevExPath = recoverStackTrace(prevExceptional, caller)
        CompletedExceptionally(prevExPath)
    } else getOrNull()
}
