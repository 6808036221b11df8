package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.app.GameLogger
import com.app.StringDecoder
import org.koin.core.qualifier.named
import org.koin.dsl.module

val gameProcessModule = module {
    scope(named(StringDecoder.decode(""))) {
        scoped {
            GameLogger()
        }
    }
}
