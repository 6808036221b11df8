/*
 * Fetches the GameTimeStatistician from the Koin scope registered under the given id.
 */
package com.app

import com.daltatix.yhyyb.game.bussiness.container.GameTimeStatistician
import org.koin.java.KoinJavaComponent

object StatisticianLocator {
fun findStatistician(scopeId: String): GameTimeStatistician? {
    val scope = KoinJavaComponent.getKoin().getScopeOrNull(scopeId)
    // The safe call yields null when getScopeOrNull finds no scope.
    val statistician = scope?.get<GameTimeStatistician>()
    if (statistician == null) {
        AppLogger.e(StringDecoder.a(""))
        return statistician
    }
    return statistician
}
}
