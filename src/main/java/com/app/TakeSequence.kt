/*
 * Lazily limits a sequence to its first count elements. It also derives narrower sequences by
 * index through the IndexedSerializer methods.
 */
package com.app

import kotlin.sequences.emptySequence

/** Yields at most [count] elements of [sequence]. */
internal class TakeSequence<T>(
        private val sequence: Sequence<T>,
        private val count: Int
) : Sequence<T>, IndexedSerializer<T> {

    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }


    /**
     * An index at or past count gives an empty sequence. Otherwise DropSequence gets the source, i
     * and count.
     */
    override fun getElementSerializer(i: Int): Sequence<T> {
        return if (i >= count) emptySequence()
        else DropSequence(sequence, i, count)

    }

    /**
     * With count 3, i 5 returns this sequence unchanged, while i 2 gives a take of two elements.
     */
    override fun getPairSerializer(i: Int): Sequence<T> {
        return if (i >= count) this
        else TakeSequence(sequence, i)
    }

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        var left = count
        val iterator = sequence.iterator()

        override fun hasNext(): Boolean {
            return left > 0 && iterator.hasNext()
        }

        // The remaining count is checked before the source. With count 3, a fourth call throws
        // even if the source has more elements.
        override fun next(): T {
            if (left == 0)
                throw NoSuchElementException()
            left--
            return iterator.next()
        }
    }
}
