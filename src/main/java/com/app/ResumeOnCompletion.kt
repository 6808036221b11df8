package com.app

internal class ResumeOnCompletion(
    job: Job,
    private val continuation: Continuation<Unit>
) : JobNode<Job>(job) {
    override fun onCompletion(cause: Throwable?) {
        continuation.resumeWith(Result.success(Unit))
    }

    override fun toString(): String = "ResumeOnCompletion[$continuation]"
}
