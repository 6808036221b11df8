@file:JvmName("PropsSceneManagerKt")

package com.daltatix.yhyyb.game.bussiness.container.props

import com.app.AppLogger
import com.app.StringDecoder
import com.app.buildParameters
import org.koin.java.KoinJavaComponent

fun getPropsSceneManager(gameContainerTag: String): PropsSceneManager? {
    val scope = KoinJavaComponent.getKoin().H(gameContainerTag)
    return (if (scope != null) {
        scope.p(PropsSceneManager::class,
            null,
            { buildParameters(gameContainerTag) })
    } else {
        null
    }).also {
        if (it == null) {
            AppLogger.e(StringDecoder.decode(""))
        }
    }
}
