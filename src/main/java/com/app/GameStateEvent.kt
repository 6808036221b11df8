package com.app

/** Posted when play-time counting goes on (true: the last scene over the game closed) or stops (false: a scene opened). */
data class GameStateEvent(val isPlaying: Boolean)
