package com.app

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.selects.UnbiasedSelectBuilderImpl

// Runs the builder on an unbiased select and returns its result.
suspend inline fun <R> selectImpl(crossinline builder: sw5<R>.() -> Unit): R =
    suspendCoroutineUninterceptedOrReturn { cont ->
        val scope = UnbiasedSelectBuilderImpl(cont)
        try {
            scope.builder()
        } catch (e: Throwable) {
            scope.handleBuilderException(e)
        }
        scope.getResult()
    }
