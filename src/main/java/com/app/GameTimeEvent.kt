package com.app

/** Posted every second while a game runs: the current time and when the play started (GameTimeStatistician). */
data class GameTimeEvent(val currentTime: Long, val startTime: Long)

typealias TimeTickerEvent = GameTimeEvent
