/*
 * Wraps an ItemIterable lazily and yields each element with its zero-based position. The iterator
 * keeps a running counter, and hasNext simply delegates to the wrapped iterator. The suppression
 * lets this file call members that are otherwise invisible to it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.app

class IndexedSequence<T>(private val sequence: ItemIterable<T>) : ItemIterable<IndexedEntry<T>> {
    override fun iterator(): Iterator<IndexedEntry<T>> = object : Iterator<IndexedEntry<T>> {
        var index = 0
        val iterator = sequence.iterator()

        override fun next(): IndexedEntry<T> {
            // The index is read before it is incremented, so the first entry gets 0, the second
            // gets 1, and so on. Once the counter passes Int.MAX_VALUE it wraps to a negative
            // number.
            val i = index
            index = i + 1
            // Check Int overflow for index
            if (i < 0) {
                throwIndexOverflow()
            }
            return IndexedEntry(i, iterator.next())
        }

        override fun hasNext(): Boolean = iterator.hasNext()
    }
}
