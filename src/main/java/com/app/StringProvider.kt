/*
 * Functional interface, usable as a lambda, whose get supplies a String.
 */
package com.app

fun interface StringProvider {
    fun get(): String
}
