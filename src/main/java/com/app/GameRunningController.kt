package com.app

/** Reports the run steps of the game that a container (scope id = the activity's toString()) plays. */
class GameRunningController(private val scopeId: String) {
    fun reportGameEvent(event: String) {
        val game = GameLoggerFactory.find(scopeId)?.request()
        EventTracker2.logEvent(event, game?.name ?: "", game?.label ?: "")
    }
}

fun findGameRunningController(scopeId: String): GameRunningController? = GameRunningController(scopeId)
