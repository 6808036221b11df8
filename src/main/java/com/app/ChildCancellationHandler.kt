/*
 * Internal handle, deprecated at error level, that is disposable and is told a child's
 * cancellation cause. It answers with a Boolean.
 */
package com.app

import kotlin.DeprecationLevel
import kotlinx.coroutines.InternalCoroutinesApi

@Deprecated(
    level = DeprecationLevel.ERROR,
    message = "This is internal API and may be removed in the future releases")
@InternalCoroutinesApi
interface ChildCancellationHandler : DisposableHandle {
    @InternalCoroutinesApi
    fun childCancelled(cause: Throwable): Boolean
}
