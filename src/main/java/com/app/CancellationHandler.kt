package com.app

/**
 * Callback invoked with the cause of completion, or null if there is none.
 */
internal abstract class CancellationHandler : (Throwable?) -> Unit {
    public abstract override fun invoke(cause: Throwable?)
}
