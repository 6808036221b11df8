package com.app

import android.os.Binder
import android.os.IBinder

/** The game-process service's binder (GameProcessService): whether a Koin scope of the given id lives in that process. */
interface IGameProcessService : GameProcessInterface {
    fun hasScope(scopeId: String?): Boolean

    abstract class Stub : Binder(), IGameProcessService {
        override fun asBinder(): IBinder = this
        override fun isRunning(scopeId: String?) = hasScope(scopeId)
    }
}
