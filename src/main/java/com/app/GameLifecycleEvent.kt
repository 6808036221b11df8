package com.app

/** Posted when the game goes to the front (true) or to the back (false); `data` is what goes on to the other process. */
data class GameLifecycleEvent(val isForeground: Boolean) {
    fun isActive(): Boolean = isForeground

    val data: Boolean get() = isForeground
}
