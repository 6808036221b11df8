package com.app

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal object EmptyCoroutineScope: CoroutineScope {
    override val coroutineContext: CoroutineContext get() = EmptyCoroutineContext
}
