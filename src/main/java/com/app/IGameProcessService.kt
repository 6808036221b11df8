package com.app

import android.os.Binder
import android.os.IBinder
import android.os.Parcel

/** The game-process service's binder (GameProcessService): whether a Koin scope of the given id lives in that process. */
interface IGameProcessService : GameProcessInterface {
    fun hasScope(scopeId: String?): Boolean

    abstract class Stub : Binder(), IGameProcessService {
        override fun asBinder(): IBinder = this
        override fun isRunning(scopeId: String?) = hasScope(scopeId)

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) =
            serveCall(GameProcessInterface.Stub.DESCRIPTOR, code, 1, data, reply) {
                reply?.writeInt(if (isRunning(data.readString())) 1 else 0)
            } || super.onTransact(code, data, reply, flags)
    }
}
