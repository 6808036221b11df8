/*
 * Fetches the GameEventQueue from the Koin scope whose id is the container tag, passing the tag as
 * the constructor parameter. It logs an error and returns null when no such scope exists.
 */
@file:JvmName("GameEventQueueKt")

package com.daltatix.yhyyb.game.bussiness.container.event

import com.app.AppLogger
import com.app.StringDecoder
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent.getKoin

fun getGameEventQueue(gameContainerTag: String): GameEventQueue? {
    val eventQueue = getKoin().getScopeOrNull(gameContainerTag)?.get<GameEventQueue>(
        GameEventQueue::class,
        null
    ) {
        parametersOf(gameContainerTag)
    }
    if (eventQueue == null) {
        AppLogger.e(StringDecoder.decode(""))
    }
    return eventQueue
}
