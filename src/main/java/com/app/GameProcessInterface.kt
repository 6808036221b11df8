package com.app

import android.os.IBinder
import android.os.IInterface

/** The game-process service as the main process sees it: whether a game of the given id runs there. [IGameProcessService.Stub] serves it. */
interface GameProcessInterface : IInterface {
    fun isRunning(scopeId: String?): Boolean

    object Stub {
        @JvmStatic
        fun asInterface(binder: IBinder?): GameProcessInterface? = binder as? GameProcessInterface
    }
}
