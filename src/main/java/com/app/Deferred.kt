/*
 * Helpers that build a CompletableDeferred either already holding a value or tied to an optional
 * parent Job, and that complete one from a Result.
 */
package com.app

import kotlinx.coroutines.CompletableDeferredImpl

fun <T> completed(value: T): CompletableDeferred<T> = CompletableDeferredImpl<T>(null).apply { complete(value) }

fun <T> createDeferred(parent: Job? = null): CompletableDeferred<T> = CompletableDeferredImpl(parent)

/**
 * A success goes to complete and a failure to completeExceptionally; the Boolean is whatever that
 * call returns.
 */
fun <T> CompletableDeferred<T>.completeWith(result: Result<T>): Boolean =
    result.fold(this::complete) { completeExceptionally(it) }
