/*
 * Finds the PropsSceneManager held in the Koin scope named by the container tag, and returns null
 * with an error log when that scope or instance is missing.
 */
@file:JvmName("PropsSceneManagerKt")

package com.daltatix.yhyyb.game.bussiness.container.props

import com.app.AppLogger
import com.app.StringDecoder
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent

fun getPropsSceneManager(gameContainerTag: String): PropsSceneManager? {
    val scope = KoinJavaComponent.getKoin().getScopeOrNull(gameContainerTag)
    // The tag is also passed as the creation parameter.
    return scope?.getOrNull<PropsSceneManager> { parametersOf(gameContainerTag) }.also {
        if (it == null) {
            AppLogger.e(StringDecoder.decode(""))
        }
    }
}
