package com.app

import org.koin.java.KoinJavaComponent

/** Finds the [GameLogger] of the Koin scope whose id is the game activity's toString(). */
object GameLoggerFactory {
    fun find(scopeId: String): GameLogger? =
        KoinJavaComponent.getKoin().getScopeOrNull(scopeId)?.getOrNull<GameLogger>()

    fun create(scopeId: String) = find(scopeId)
    fun obtain(scopeId: String) = find(scopeId)
    fun findGameLogger(scopeId: String) = find(scopeId)
    fun getLogger(scopeId: String) = find(scopeId)
    operator fun get(scopeId: String) = find(scopeId)
}

/** The game request of a container is kept by its [GameLogger] (see [GameLogger.attach]). */
typealias GameSessionFactory = GameLoggerFactory
