/*
 * Builds a Koin module with one named scope. Each definition in it gives a single instance per
 * scope, created on its first lookup and dropped when the scope closes.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.app.GameLogger
import com.app.ScopedService
import com.app.StringDecoder
import com.app.ViewTracker
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeCallback
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.props.PropsSceneManager
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** The services of one game container activity, in the Koin scope GameContainerActivity creates. */
fun gameContainerModule(): Module = module {
    scope(named(StringDecoder.decode(""))) {
        scoped { GameLogger() }
        // The tag, and the proxy's callback below, come from the parameters passed at lookup. The
        // instance is cached, so only the first lookup's parameters count.
        scoped { (tag: String) -> GameEventQueue(tag) }
        scoped { (tag: String) -> PropsSceneManager(tag) }
        scoped { GameTimeStatistician() }
        scoped { ViewTracker() }
        scoped { ScopedService() }
        scoped { (callback: IBridgeCallback) -> GameContainerBridgeInterfaceProxy(callback) }
    }
}
