/*
 * Maps each element of a ChildAccess through transformer lazily, one call per next. flatMap passes
 * the source and the transformer on to a FlatteningSequence instead of mapping here.
 */
package com.app

class TransformingSequence<T, R>(private val sequence: ChildAccess<T>, private val transformer: (T) -> R) :
    ChildAccess<R> {
    fun <E> flatMap(iterator: (R) -> Iterator<E>): ChildAccess<E> {
        return FlatteningSequence<T, R, E>(sequence, transformer, iterator)
    }

    override fun iterator(): Iterator<R> {
        return object : Iterator<R> {
            val iterator = sequence.iterator()
            override fun hasNext() = iterator.hasNext()
            override fun next() = transformer(iterator.next())
        }
    }
}
