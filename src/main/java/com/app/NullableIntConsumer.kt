/*
 * Functional interface, usable as a lambda, that takes an Int which may be null.
 */
package com.app

fun interface NullableIntConsumer {
    fun accept(entry: Int?)
}
