package com.app

private const val stateIdle = 0
private const val stateActive = 1
private const val stateClosed = 2

private const val nanosPerMilli = 1_000_000L

private const val maxMillisForNanos = Long.MAX_VALUE / nanosPerMilli

private const val maxDelayNanos = Long.MAX_VALUE / 2

internal val removedTaskMarker = ResumeToken("REMOVED_TASK")
internal val closedEmptyMarker = ResumeToken("CLOSED_EMPTY")

// Convert nanoseconds to milliseconds, truncating
@Suppress("NOTHING_TO_INLINE")
internal inline fun nanosToMillis(timeNanos: Long): Long {
    return (timeNanos / nanosPerMilli)
}

// Convert milliseconds to nanoseconds; non-positive times give 0
@PublishedApi
internal fun millisToNanos(timeMillis: Long): Long =
    if (timeMillis > 0) {
        // rolls over to Long.MAX_VALUE for large times
        if (timeMillis >= maxMillisForNanos) Long.MAX_VALUE else timeMillis * nanosPerMilli
    } else 0L
