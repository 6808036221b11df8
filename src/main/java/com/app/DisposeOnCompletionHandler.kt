/*
 * Job node that disposes the given handle whenever the job invokes it, whatever the completion
 * cause.
 */
package com.app

import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.JobNode

class DisposeOnCompletionHandler(job: Job, private val handle: DisposableHandle) : JobNode<Job>(job) {
    override fun invoke(cause: Throwable?) {
        handle.dispose()
    }

    override fun toString() = "DisposeOnCompletion[$handle]"
}
