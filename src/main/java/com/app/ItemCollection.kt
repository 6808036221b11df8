/*
 * Read-only collection of Item that adds a nullable lookup by position.
 */
package com.app

interface ItemCollection : Collection<Item> {
    fun get(index: Int): Item?
}
