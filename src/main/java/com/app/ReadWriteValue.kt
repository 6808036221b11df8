/*
 * Extends ReadOnlyValue with a setter taking the same owner and property.
 */
package com.app

interface ReadWriteValue<T, V> : ReadOnlyValue<T, V> {
    override fun getValue(thisRef: T, property: Property<*>): V
    fun setValue(thisRef: T, property: Property<*>, value: V)
}
