/*
 * Element contract that holds a nullable link to its container and its integer index there.
 */
package com.app

import kotlinx.coroutines.InternalCoroutinesApi

@InternalCoroutinesApi
interface HeapEntry {
    var slot: yv5<*>?
    var index: Int
}
