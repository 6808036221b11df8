/*
 * Private inline helper that wraps an Enumeration as a Sequence, using an iterator obtained from
 * CollectionUtils.
 */
package com.app

import java.util.Enumeration

open class EnumerationSequences : SequenceExtensionsBase() {
    companion object {
        @Suppress("NOTHING_TO_INLINE")
        private inline fun <T> asSequence(enumeration: Enumeration<T>): Sequence<T> {
            return CollectionUtils.iterator(enumeration).asSequence()
        }
    }
}
