package com.app

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive

/**
 * Creates a new coroutine scope with SupervisorJob and Default Dispatcher.
 */
fun newDefaultScope(): CoroutineScope {
    return CoroutineScope(SupervisorJob() + Dispatchers.Default)
}

/**
 * Cancels the provided scope with a CancellationException containing a custom message and optional cause.
 */
fun CoroutineScope.cancelWithMessage(
    message: String,
    cause: Throwable? = null
) {
    cancelScope(CancellationException(message, cause))
}

/**
 * Cancels the provided scope with a CancellationException.
 */
fun CoroutineScope.cancelScope(
    cause: CancellationException? = null
) {
    val context = coroutineContext
    context[Job]?.cancel(cause) ?: error("Scope cannot be cancelled because it does not have a job: $this")
}

/**
 * Runs the block in a new scope and suspends until the block and all its children complete.
 */
suspend fun <R> coroutineScope(
    block: suspend CoroutineScope.() -> R
): R {
    return kotlinx.coroutines.coroutineScope(block)
}

/**
 * Ensures that the scope is still active.
 */
fun CoroutineScope.ensureActive() {
    coroutineContext.ensureActive()
}

/**
 * Checks if the scope is active.
 */
val CoroutineScope.isActive: Boolean
    get() = coroutineContext[Job]?.isActive ?: true

/**
 * Creates a new instance of this scope with the given context.
 */
operator fun CoroutineScope.plus(context: CoroutineContext): CoroutineScope {
    return CoroutineScope(coroutineContext + context)
}

/**
 * Returns the context of the calling coroutine.
 */
suspend inline fun currentContext(): CoroutineContext = coroutineContext
