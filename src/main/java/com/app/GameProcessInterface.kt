package com.app

import android.os.IBinder
import android.os.IInterface

/** The game-process service as the main process sees it: whether a game of the given id runs there. [IGameProcessService.Stub] serves it. */
interface GameProcessInterface : IInterface {
    fun isRunning(scopeId: String?): Boolean

    object Stub {
        @JvmField
        val DESCRIPTOR: String = GameProcessInterface::class.java.name

        /** The service itself in its own process, else a [Proxy] to the game process's binder. */
        @JvmStatic
        fun asInterface(binder: IBinder?): GameProcessInterface? = binder as? GameProcessInterface ?: binder?.let { Proxy(it) }
    }

    class Proxy(private val remote: IBinder) : GameProcessInterface {
        override fun asBinder(): IBinder = remote

        override fun isRunning(scopeId: String?) = remote.remoteCall(Stub.DESCRIPTOR, 0, { writeString(scopeId) }) { readInt() != 0 }
    }
}
