/*
 * A single shared empty child collection whose serializer lookups return the object itself.
 */
package com.app

object EmptyNodeList: ChildIterable<Nothing>, ChildAccess<Nothing> {
    override fun iterator(): Iterator<Nothing> = ia5
    override fun getElementSerializer(index: Int): EmptyNodeList = this
    override fun getPairSerializer(index: Int): EmptyNodeList = this
}
