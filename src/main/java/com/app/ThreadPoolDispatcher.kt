/*
 * Runs coroutine blocks on a backing executor, and runs delays and timeouts on it when it can
 * schedule tasks. dispatch hands each block to the executor, wrapped by the current task tracker
 * if there is one. Delay and timeout requests use scheduleTask only while scheduledAvailable is
 * set and otherwise go to CoroutineConfig. updateScheduledFlag has to run before executor-side
 * scheduling is used.
 */
package com.app

import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.cancel

/**
 * Dispatcher backed by an executor; delays and timeouts run on the executor itself when it can schedule tasks.
 */
internal abstract class ThreadPoolDispatcher : ExecutorCoroutineDispatcher(), MainDispatcher {
    /**
     * This is false until updateScheduledFlag runs, so until then every delay and timeout takes
     * the CoroutineConfig path.
     */
    private var scheduledAvailable: Boolean = false

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        try {
            val runnable = TaskTrackerRegistry.current()?.wrap(block) ?: block
            executor.execute(runnable)
        } catch (e: RejectedExecutionException) {
            TaskTrackerRegistry.current()?.onRejected()
            reportRejection(context, e)
            // After the caller's context is cancelled, the same unwrapped block still runs on
            // Dispatchers.Default, so it is not dropped.
            Dispatchers.Default.dispatch(context, block)
        }
    }

    override fun close() {
        val exec = executor
        // Executors that are not an ExecutorService are left running.
        if (exec is java.util.concurrent.ExecutorService) {
            exec.shutdown()
        }
    }

    override fun equals(other: Any?): Boolean {
        // Equality follows executor identity, which matches hashCode, so two dispatchers over one
        // executor compare equal.
        return other is ThreadPoolDispatcher && other.executor === executor
    }

    override fun hashCode(): Int {
        return System.identityHashCode(executor)
    }

    fun updateScheduledFlag() {
        scheduledAvailable = checkScheduledAvailable(executor)
    }

    override fun scheduleResumeAfterDelay(
        timeMillis: Long,
        continuation: CancellableContinuation2<Unit>
    ) {
        val future = if (scheduledAvailable) scheduleTask(
            DispatchResumeTask(this, continuation),
            continuation.context,
            timeMillis
        ) else null
        // A null future means the flag was off, the executor cannot schedule, or scheduling was
        // rejected, and each of these falls back to CoroutineConfig.
        if (future != null) {
            // Cancelling the continuation then also cancels the pending future.
            cancelFutureOnCancellation(continuation, future)
        } else {
            CoroutineConfig.scheduleResumeAfterDelay(timeMillis, continuation)
        }
    }

    override fun invokeOnTimeout(
        timeMillis: Long,
        block: Runnable,
        context: CoroutineContext
    ): DisposableHandle {
        val future = if (scheduledAvailable) scheduleTask(block, context, timeMillis) else null
        return if (future != null) FutureDisposableHandle(future)
        else CoroutineConfig.invokeOnTimeout(timeMillis, block, context)
    }

    override fun toString(): String = executor.toString()

    private fun scheduleTask(
        block: Runnable,
        context: CoroutineContext,
        timeMillis: Long
    ): ScheduledFuture<*>? {
        return try {
            val scheduler = executor
            // Only a ScheduledExecutorService can take a delayed task, so a plain executor yields
            // null here.
            if (scheduler is ScheduledExecutorService) {
                scheduler.schedule(block, timeMillis, TimeUnit.MILLISECONDS)
            } else {
                null
            }
        } catch (e: RejectedExecutionException) {
            reportRejection(context, e)
            null
        }
    }

    private fun reportRejection(context: CoroutineContext, e: RejectedExecutionException) {
        context.cancel(CancellationException("The task was rejected", e))
    }
}
