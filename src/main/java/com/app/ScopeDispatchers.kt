package com.app

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/** The dispatchers newScope is given. */
object ScopeDispatchers {
    fun main(): CoroutineContext = Dispatchers.Main
    fun defaultContext(): CoroutineContext = Dispatchers.Default
}

typealias CoroutineContexts = ScopeDispatchers
