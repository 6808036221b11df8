/*
 * Declares a source of time marks and a Monotonic singleton that forwards markNow and toString to
 * MonotonicTimeSource.
 */
package com.app

import kotlin.SinceKotlin
import kotlin.time.ExperimentalTime

@ExperimentalTime
@SinceKotlin("1.3")
public interface TimeSource {

    fun markNow(): AbstractTimeSpan

    // Delegates to MonotonicTimeSource.
    public object Monotonic : TimeSource {
        private val delegate = MonotonicTimeSource

        override fun toString(): String = delegate.toString()

        override fun markNow(): AbstractTimeSpan = delegate.markNow()
    }

    public companion object
}
