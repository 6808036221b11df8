package com.app

import android.os.Binder
import android.os.IBinder

/** The game-process manager's binder (ProcessCallback): whether the game activity is in the stack, and the process state update. */
interface IGameProcessManager : RemoteGameService {
    fun isGameActivityInStack(): Boolean
    fun updateProcessState(notifyActivity: Boolean, state: Boolean)

    abstract class Stub : Binder(), IGameProcessManager {
        override fun asBinder(): IBinder = this
        override val isReady: Boolean get() = isGameActivityInStack()
        override fun notifyStatus(isInited: Boolean, delayInitEnabled: Boolean) = updateProcessState(isInited, delayInitEnabled)
    }
}
