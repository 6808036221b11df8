package com.app

import kotlin.jvm.JvmField

/**
 * Daemon thread that keeps a reference to the dispatcher it runs for.
 */
internal class DispatcherThread(
    @JvmField val dispatcher: WorkerPoolDispatcher,
    target: Runnable,
    name: String,
) : Thread(target, name) {
    init {
        isDaemon = true
    }
}
