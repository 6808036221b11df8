/*
 * Holds a time point as a raw Long. Finiteness checks and addition both go through TimeSpans
 * helpers on that raw value.
 */
package com.app

import kotlin.SinceKotlin
import kotlin.time.ExperimentalTime

@ExperimentalTime
@SinceKotlin("1.3")
abstract class AbstractTimeSpan {
    abstract val rawValue: Long

    val isInfinite: Boolean get() = TimeSpans.isInfinite(rawValue)

    val isFinite: Boolean get() = !isInfinite

    open operator fun plus(duration: Long): AbstractTimeSpan {
        // The duration is converted to raw form first, so subclasses only need to override
        // plusRaw.
        return plusRaw(TimeSpans.toRawValue(duration))
    }

    open fun plusRaw(rawValue: Long): AbstractTimeSpan {
        // Returns a new OffsetTimeMark that holds this span and the raw offset. This span itself
        // is not changed.
        return OffsetTimeMark(this, rawValue)
    }
}
