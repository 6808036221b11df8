package com.app

import android.os.SystemClock

/**
 * The log of one game, held in the game activity's Koin scope (see [GameLoggerFactory]): its lines go to
 * [AppLogger]; rewards recorded while they could not be shown are kept until [flush].
 */
class GameLogger {
    private val startedAt = SystemClock.elapsedRealtime()
    private val records = mutableListOf<Any?>()
    private var session: Timing? = null

    fun log(msg: String) = AppLogger.log(TAG, msg)
    fun d(msg: String) = AppLogger.debug(TAG, msg)
    fun recordStep(step: String) = AppLogger.info(TAG, "$step +${SystemClock.elapsedRealtime() - startedAt}ms")

    fun record(items: List<*>) {
        records.addAll(items)
        log("recorded $items")
    }

    /** Records the game request this container runs; [sessionConfig] gives it back. */
    fun record(timing: Timing) {
        session = timing
        log("session ${timing.name}")
    }

    fun sessionConfig(): Timing? = session
    fun currentRequest(): Timing? = session
    fun request(): Timing? = session
    fun attach(timing: Timing) = record(timing)

    fun flush() {
        if (records.isNotEmpty()) AppLogger.info(TAG, "not shown: $records")
        records.clear()
    }

    private companion object {
        const val TAG = "GameLogger"
    }
}
