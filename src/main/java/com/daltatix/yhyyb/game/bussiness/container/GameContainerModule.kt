package com.daltatix.yhyyb.game.bussiness.container

import com.app.GameLogger
import com.app.ScopeQualifiers
import com.app.StringDecoder
import org.koin.core.module.Module
import org.koin.dsl.module

/** The services of one game container activity, in the Koin scope GameContainerActivity creates. */
fun gameContainerModule(): Module = module {
    scope(ScopeQualifiers.named(StringDecoder.decode(""))) {
        scoped { GameLogger() }
    }
}
