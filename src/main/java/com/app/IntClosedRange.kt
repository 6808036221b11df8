@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.app

import kotlin.ExperimentalUnsignedTypes
import kotlin.SinceKotlin
import kotlin.WasExperimental

/**
 * Specialized implementation of [ClosedRange] class for [UInt] values. Represents a range of unsigned integers.
 *
 * The `first` element and the `last` element are included in the range.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
public class IntClosedRange internal constructor(
    start: UInt,
    endInclusive: UInt
) : IntProgressionBase(start, endInclusive, 1), ClosedRange<UInt> {
    override val endInclusive: UInt get() = getEndInt()
    override val start: UInt get() = getStartInt()

    override fun contains(value: UInt): Boolean = getStartInt() <= value && value <= getEndInt()

    override fun isEmpty(): Boolean = getStartInt() > getEndInt()

    override fun equals(other: Any?): Boolean {
        if (other is IntClosedRange) {
            return isEmpty() && other.isEmpty() ||
                    getStartInt() == other.getStartInt() && getEndInt() == other.getEndInt()
        }
        return false
    }

    override fun hashCode(): Int =
        if (isEmpty()) -1 else
            31 * getStartInt().toInt() + getEndInt().toInt()

    override fun toString(): String = "${getStartInt()}..${getEndInt()}"

    public companion object {
        /** An empty range of values of type UInt. */
        public val EMPTY: IntClosedRange = IntClosedRange(UInt.MAX_VALUE, 0u)
    }
}
