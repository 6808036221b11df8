/*
 * Declares a reified KType lookup whose body only throws UnsupportedOperationException, so results
 * come only from intrinsic handling.
 */
package com.app

import kotlin.ExperimentalStdlibApi
import kotlin.SinceKotlin
import kotlin.reflect.KType

@SinceKotlin(version = "1.3")
@ExperimentalStdlibApi
inline fun <reified T> reifiedType(): KType =
    throw UnsupportedOperationException("This function is implemented as an intrinsic on all supported platforms.")
