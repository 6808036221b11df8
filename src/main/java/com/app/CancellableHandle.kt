/*
 * Lets a coroutine Job's cancellation interrupt the thread that created this handle. The owner
 * thread builds it, calls register to hook the job, does its work and then calls cancel. One
 * atomic state field settles the race between the two sides. Either the job interrupts the thread
 * once and cancel clears the leftover flag, or cancel moves first and detaches the handler.
 */
package com.app

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job

class CancellableHandle(private val job: Job) : (Throwable?) -> Unit {
    companion object {

        // states
        private const val STATE_IDLE = 0

        private const val STATE_DO_CANCEL = 1

        private const val STATE_INTERRUPT = 2

        private const val STATE_DONE = 3

        /**
         * Performs the compare-and-set transitions directly on the volatile _state field, so each
         * instance needs no separate atomic object.
         */
        private val STATE_UPDATER: AtomicIntegerFieldUpdater<CancellableHandle> =
            AtomicIntegerFieldUpdater.newUpdater(
                CancellableHandle::class.java,
                "_state"
            )

    }

    /**
     * Captured in the constructor, so the handle must be constructed on the thread that is to be
     * interrupted.
     */
    private val ownerThread: Thread = Thread.currentThread()

    private var handle: DisposableHandle? = null

    @Volatile
    private var _state: Int = STATE_IDLE

    /**
     * Runs as the job's cancelling handler. Only a successful move out of IDLE interrupts the
     * thread, and every later call returns without effect.
     */
    override fun invoke(cause: Throwable?) {
        while (true) {
            when (val state = _state) {
                STATE_IDLE -> if (STATE_UPDATER.compareAndSet(
                        this,
                        STATE_IDLE,
                        STATE_INTERRUPT
                    )
                ) {
                    ownerThread.interrupt()
                    // Set only after the interrupt. cancel spins while the state is INTERRUPT, so
                    // it never clears the flag before the flag has been raised.
                    _state = STATE_DONE
                    return
                }

                STATE_DO_CANCEL, STATE_INTERRUPT, STATE_DONE -> return
                else -> illegalState(state)
            }
        }
    }

    fun cancel() {
        while (true) {
            when (val state = _state) {
                STATE_IDLE -> if (STATE_UPDATER.compareAndSet(
                        this,
                        STATE_IDLE,
                        STATE_DO_CANCEL
                    )
                ) {
                    // Once the state is DO_CANCEL, invoke does nothing, so disposing here only
                    // detaches the handler from the job.
                    handle?.dispose()
                    return
                }

                STATE_INTERRUPT -> continue
                STATE_DONE -> {
                    // 清除当前线程累计的中断标识
                    Thread.interrupted()
                    return
                }

                else -> illegalState(state)
            }
        }
    }

    fun register() {
        // With invokeImmediately, invoke runs right here if the job is already cancelling, which
        // leaves the state at INTERRUPT or DONE.
        handle = job.invokeOnCompletion(onCancelling = true, invokeImmediately = true, handler = this)
        while (true) {
            when (val state = _state) {
                STATE_IDLE -> if (STATE_UPDATER.compareAndSet(this, STATE_IDLE, STATE_IDLE)) {
                    return
                }

                STATE_INTERRUPT, STATE_DONE -> return
                else -> illegalState(state)
            }
        }
    }

    private fun illegalState(state: Int): Nothing {
        error("Illegal state $state")
    }

}
