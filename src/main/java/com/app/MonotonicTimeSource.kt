package com.app

import java.util.concurrent.TimeUnit
import kotlin.SinceKotlin
import kotlin.time.ExperimentalTime

@SinceKotlin("1.3")
@ExperimentalTime
internal object MonotonicTimeSource : LongTimeSource(TimeUnit.NANOSECONDS), TimeSource {
    override fun read(): Long = System.nanoTime()
    override fun toString(): String = "TimeSource(System.nanoTime())"
}
