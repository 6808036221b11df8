package com.app

import android.os.IBinder
import android.os.IInterface

/** The game-process manager as the main process sees it (GameBridgeServiceController): whether the game activity runs, and the X5 status push. [IGameProcessManager.Stub] serves it. */
interface RemoteGameService : IInterface {
    val isReady: Boolean
    fun notifyStatus(isInited: Boolean, delayInitEnabled: Boolean)

    object Stub {
        @JvmStatic
        fun asInterface(binder: IBinder?): RemoteGameService? = binder as? RemoteGameService
    }
}
