/*
 * A time mark made of an origin plus an offset. Reading and shifting it go through saturating
 * additions, and the origin is kept.
 */
package com.app

import kotlin.time.ExperimentalTime

@ExperimentalTime
class OffsetTimeMark(val origin: AbstractTimeSpan, val offset: Long) : AbstractTimeSpan() {
    override val rawValue: Long
        get() = origin.rawValue.saturatingAdd(offset)

    override fun plusRaw(rawValue: Long): AbstractTimeSpan {
        return OffsetTimeMark(origin, offset.saturatingAddRaw(rawValue))
    }
}
