package com.app

import android.app.Application
import com.blankj.utilcode.util.Utils

/** Sets up the utility module the game-business SDK's classes use (GameBusinessSdk.preInit). */
object ModuleInitializer {
    fun init(application: Application) {
        Utils.init(application)
    }
}
