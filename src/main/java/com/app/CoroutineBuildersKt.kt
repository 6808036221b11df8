/*
 * Provides async and launch builders on CoroutineHost, plus a withContext that runs a block under
 * a combined context. Both builders merge the host's context with the given one and pick a lazy or
 * an eager coroutine from the start mode. They then start that coroutine with the block and return
 * it as the handle. withContext has three paths: an unchanged context runs in the caller's frame,
 * and a matching dispatch interceptor runs undispatched with the thread context swapped. Any other
 * context dispatches the block and waits for it.
 */
package com.app

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DeferredCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

private const val STATE_NEW = 0
private const val STATE_ACTIVE = 1
private const val STATE_DONE = 2

fun <T> CoroutineHost.async(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: (CoroutineHost, Resumable<T>) -> Any?,
): AsyncResult<T> {
    val newContext = mergeContext(this, context)
    // Lazy coroutines take the block when they are built, so they can run it once started later.
    val coroutine: DeferredCoroutine<T> = if (start.isLazy) {
        LazyAsyncCoroutine(newContext, block)
    } else {
        DeferredCoroutine(newContext, true)
    }
    coroutine.start(start, coroutine, block)
    return coroutine
}

fun CoroutineHost.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: (CoroutineHost, Resumable<NoResult>) -> Any?,
): JobHandle {
    val newContext = mergeContext(this, context)
    val coroutine: BaseCoroutine<NoResult> = if (start.isLazy) {
        LazyLaunchCoroutine(newContext, block)
    } else {
        LaunchCoroutine(newContext, true)
    }
    coroutine.start(start, coroutine, block)
    return coroutine
}

fun <T> CoroutineDispatcher.withDispatcher(
    block: (CoroutineHost, Resumable<T>) -> Any?,
    completion: Resumable<T>,
): Any? = withContext(this, block, completion)

fun <T> withContext(
    context: CoroutineContext,
    block: (CoroutineHost, Resumable<T>) -> Any?,
    completion: Resumable<T>,
): Any? {
    val oldContext = completion.context
    // Elements of the given context replace those with the same key in the caller's context.
    val newContext = oldContext + context
    // This check comes before the branch, so it applies on every path.
    checkContextActive(newContext)
    val result = if (newContext === oldContext) {
        // Same context: run the block directly in the caller's frame
        val coroutine = ScopedCoroutine(newContext, completion)
        runUndispatched(coroutine, coroutine, block)
    } else if (newContext[DispatchInterceptor.Key] == oldContext[DispatchInterceptor.Key]) {
        // Same dispatcher: run undispatched, but with the new thread context installed
        val coroutine = SameDispatcherCoroutine(newContext, completion)
        // The finally block restores the previous thread context even if the block throws.
        val oldState = updateThreadContext(newContext, null)
        try {
            runUndispatched(coroutine, coroutine, block)
        } finally {
            restoreThreadContext(newContext, oldState)
        }
    } else {
        // Different dispatcher: dispatch the block and wait for its result
        val coroutine = DispatchingCoroutine(newContext, completion)
        // The parent link is set up before the block is started on the other dispatcher.
        coroutine.initParent()
        startCancellable(block, coroutine, coroutine)
        coroutine.awaitResult()
    }
    // A suspended result is reported to probeSuspended before it is returned unchanged.
    if (result === suspendedMarker()) {
        probeSuspended(completion)
    }
    return result
}
