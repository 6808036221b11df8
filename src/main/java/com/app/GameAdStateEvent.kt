package com.app

/** Posted when an ad opens over the game (false) or has closed and play goes on (true). */
data class GameAdStateEvent(val isResumed: Boolean)
