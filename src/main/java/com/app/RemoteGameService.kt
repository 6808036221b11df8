package com.app

import android.os.IBinder
import android.os.IInterface

/** The game-process manager as the main process sees it (GameBridgeServiceController): whether the game activity runs, and the X5 status push. [IGameProcessManager.Stub] serves it. */
interface RemoteGameService : IInterface {
    val isReady: Boolean
    fun notifyStatus(isInited: Boolean, delayInitEnabled: Boolean)

    object Stub {
        @JvmField
        val DESCRIPTOR: String = RemoteGameService::class.java.name

        /** The manager itself in its own process, else a [Proxy] to the game process's binder. */
        @JvmStatic
        fun asInterface(binder: IBinder?): RemoteGameService? = binder as? RemoteGameService ?: binder?.let { Proxy(it) }
    }

    class Proxy(private val remote: IBinder) : RemoteGameService {
        override fun asBinder(): IBinder = remote

        override val isReady: Boolean
            get() = remote.remoteCall(Stub.DESCRIPTOR, 0, {}) { readInt() != 0 }

        override fun notifyStatus(isInited: Boolean, delayInitEnabled: Boolean) =
            remote.remoteCall(Stub.DESCRIPTOR, 1, { writeInt(if (isInited) 1 else 0); writeInt(if (delayInitEnabled) 1 else 0) }) {}
    }
}
