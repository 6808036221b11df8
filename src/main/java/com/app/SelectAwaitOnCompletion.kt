/*
 * Job completion node for a select clause. On completion it calls Y0 on the job with the select
 * and block only if trySelect succeeds.
 */
package com.app

import kotlinx.coroutines.JobSupport

internal class SelectAwaitOnCompletion<T, R>(
    job: JobSupport,
    private val select: SelectInstance<R>,
    private val block: suspend (T) -> R
) : JobNode<JobSupport>(job) {
    override fun invoke(cause: Throwable?) {
        if (select.trySelect()) {
            job.Y0(select, block)
        }
    }


    override fun toString(): String = "SelectAwaitOnCompletion[$select]"
}
