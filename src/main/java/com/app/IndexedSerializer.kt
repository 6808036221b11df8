/*
 * Extends ItemIterable with element and pair lookups by index.
 */
package com.app

public interface IndexedSerializer<T> : ItemIterable<T> {
    public fun getElementSerializer(index: Int): ItemIterable<T>

    public fun getPairSerializer(index: Int): ItemIterable<T>
}
