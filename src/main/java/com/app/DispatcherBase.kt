package com.app

import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Base for main-thread dispatchers that also support delays.
 */
internal sealed class DispatcherBase : MainCoroutineDispatcher(), MainDispatcher {
    abstract override val immediate: DispatcherBase
}
