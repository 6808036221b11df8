package com.daltatix.yhyyb.game.bussiness.api

import android.app.Application
import com.app.AppContext

// TEMP placeholder of w-game's GameBusinessSdk: only the members the bridge calls, in the callers' forms.
object GameBusinessSdk {
    @JvmStatic
    fun getApplication(): Application = AppContext.getApplication()

    @JvmStatic
    fun getHostId(): String = ""

    @JvmStatic
    fun isHostDebug(): Boolean = false

    @JvmStatic
    fun isHostActive(): Boolean = false
}
