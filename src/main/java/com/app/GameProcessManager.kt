package com.app

/** Commands from the main process to a game process: crash(tag) tells the game process of that tag to crash (debug page). */
object GameProcessManager {
    fun crash(tag: String) = BroadcastSender.sendAction(tag)
}
