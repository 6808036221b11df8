/*
 * A Runnable that, when run, resumes the stored continuation with Placeholder through the given
 * dispatcher.
 */
package com.app

import kotlinx.coroutines.CoroutineDispatcher

class DispatchResumeTask(private val dispatcher: CoroutineDispatcher, continuation: CancellableContinuation<in Placeholder>) : Runnable {
    @Suppress("UNCHECKED_CAST")
    private val continuation = continuation as CancellableContinuation<Placeholder>

    override fun run() {
        continuation.resumeOn(dispatcher, Placeholder)
    }
}
