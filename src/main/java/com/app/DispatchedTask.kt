/*
 * Runs one pending resume of a dispatched continuation. run takes the stored state from the
 * subclass through takeState and installs the continuation's thread context. It then resumes with
 * a cancellation, the stored exception or the success value, and restores the context. Any
 * throwable escaping this, and any failure of taskContext.afterTask, is merged by
 * handleFatalException into one CoroutinesInternalError. That error is passed to
 * CoroutineErrors.handleUncaught.
 */
package com.app

import kotlinx.coroutines.CoroutinesInternalError
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

@PublishedApi
internal abstract class DispatchedTask<T>(
    @JvmField public var resumeMode: Int
) : SchedulableTask() {
    public abstract val delegate: Continuation<T>

    /**
     * A state is exceptional only when it is CompletedExceptionally; any other state, null
     * included, gives null and is treated as success.
     */
    internal open fun getExceptionalResult(state: Any?): Throwable? =
        (state as? CompletedExceptionally)?.cause

    @PublishedApi
    internal fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        // With neither throwable there is nothing to report; with both, the afterTask failure is
        // attached as suppressed to the main one so neither is lost.
        if (exception === null && finallyException === null) return
        if (exception !== null && finallyException !== null) {
            exception.addSuppressed(finallyException)
        }
        val cause = exception ?: finallyException
        val reason = CoroutinesInternalError("Fatal exception in coroutines machinery for $this. " +
                "Please read KDoc to 'handleFatalException' method and report this incident to maintainers", cause!!)
        CoroutineErrors.handleUncaught(delegate.context, reason)
    }

    override fun run() {
        if (ASSERTIONS_ENABLED && resumeMode == -1) throw AssertionError() // should have been set before dispatching

        // Captured before the try so the outer finally can call afterTask whatever happens inside.
        val taskContext = this.taskContext
        var fatalException: Throwable? = null
        try {
            // The delegate must be a DispatchedContinuation; if it is not, the cast throws and the
            // failure is reported as fatal.
            val delegate = delegate as DispatchedContinuation<T>
            val continuation = delegate.continuation

            val context = continuation.context
            val state = takeState() // NOTE: Must take state in any case, even if cancelled
            val oldValue = updateThreadContext(context, delegate.countOrElement)
            try {
                val exception = getExceptionalResult(state)
                /*
                 * Check whether continuation was originally resumed with an exception.
                 * If so, it dominates cancellation, otherwise the original exception
                 * will be silently lost.
                 */
                val job = if (exception == null && resumeMode.isCancellableMode) context[Job] else null

                // The Job is consulted only when no exception was stored and the mode is
                // cancellable. An inactive Job makes the continuation fail with the Job's
                // cancellation exception, after cancelResult sees the state being dropped.
                if (job != null && !job.isActive) {
                    val cause = job.getCancellationException()
                    cancelResult(state, cause)
                    continuation.resumeWith(Result.failure(
                        if (RECOVER_STACK_TRACES && continuation is CoroutineStackFrame) {
                            // With stack-trace recovery on, the cause is rebuilt against the
                            // continuation's stack frame.
                            recoverFromStackFrame(cause, continuation)
                        } else {
                            cause
                        }
                    ))
                } else if (exception != null) {
                    continuation.resumeWith(Result.failure(exception))
                } else {
                    continuation.resumeWith(Result.success(getSuccessfulResult(state)))
                }
            } finally {
                // Restored in finally so the thread does not keep the coroutine's context even if
                // resumeWith throws.
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            fatalException = e
        } finally {
            // afterTask is wrapped in runCatching so that its failure is combined with any earlier
            // fatal exception rather than replacing it.
            val result = kotlin.runCatching {
                taskContext.afterTask()
            }

            handleFatalException(fatalException, result.exceptionOrNull())
        }
    }

    /**
     * By default the state itself is the value, through an unchecked cast.
     */
    open fun <T> getSuccessfulResult(state: Any?): T =
        state as T

    /**
     * Does nothing by default; run calls it with the state it discards when the Job is no longer
     * active.
     */
    open fun cancelResult(state: Any?, cause: Throwable) {}

    public abstract fun takeState(): Any?
}
