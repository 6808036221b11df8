package com.app

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.InternalCoroutinesApi

@InternalCoroutinesApi
interface MainDispatcher {


/**
 * Suspends coroutine for at least the given [time] without blocking a thread and resumes it after the specified time.
 */
    suspend fun delay(time: Long) {
        if (time <= 0) return // don't delay
        return suspendCoroutineUninterceptedOrReturn { uCont ->
            val cont = DefaultCancellableContinuation(uCont.intercepted(), 1)
            cont.initCancellability()
            scheduleResumeAfterDelay(time, cont)
            cont.getResult()
        }
    }

    /**
     * Schedules resume of a cancellable continuation after a specified delay [timeMillis].
     */
    fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation2<Unit>)


    /**
     * Schedules invocation of a specific [block] after a specified delay [timeMillis].
     */
    fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle =
        SharedHolder.getInstance().invokeOnTimeout(timeMillis, block, context)
}
