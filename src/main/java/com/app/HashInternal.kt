/*
 * Shared constants and markers: a minimum capacity, a multiplier constant and a rehash token. They
 * also include a wrapper that boxes values, reusing one shared instance for null and one for true.
 */
package com.app

private const val MIN_CAPACITY = 16
private const val GOLDEN_RATIO = 0x9e3779b9.toInt()
private val REHASH_MARKER = ResumeToken("REHASH")
private val NULL_MARKER = WrappedValue(null)
private val TRUE_MARKER = WrappedValue(true)

internal fun rehashMarker(): ResumeToken = REHASH_MARKER

internal fun wrapValue(value: Any?): WrappedValue = wrapNullable(value)

private fun wrapNullable(value: Any?): WrappedValue = when (value) {
    null -> NULL_MARKER
    true -> TRUE_MARKER
    else -> WrappedValue(value)
}

/**
 * Always throws UnsupportedOperationException; the Nothing type lets callers use it as an
 * expression.
 */
internal fun fail(): Nothing = throwUnsupported()

private fun throwUnsupported(): Nothing {
    throw UnsupportedOperationException("not implemented")
}
