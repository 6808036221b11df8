package com.app

/** Work that waits for the login answer: queued with [add], run once by AppSessionManager.onLogin. */
object PostLoginTasks {
    private val tasks = ArrayList<Runnable>()

    @Synchronized
    fun add(task: Runnable) {
        tasks.add(task)
    }

    fun run() {
        val pending = synchronized(this) { ArrayList(tasks).also { tasks.clear() } }
        pending.forEach { it.run() }
    }
}
