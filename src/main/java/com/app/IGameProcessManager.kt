/*
 * Serves the game-process manager over a binder. Stub maps RemoteGameService onto this interface:
 * isReady reads isGameActivityInStack and notifyStatus calls updateProcessState.
 */
package com.app

import android.os.Binder
import android.os.IBinder
import android.os.Parcel

/** The game-process manager's binder (ProcessCallback): whether the game activity is in the stack, and the process state update. */
interface IGameProcessManager : RemoteGameService {
    fun isGameActivityInStack(): Boolean
    fun updateProcessState(notifyActivity: Boolean, state: Boolean)

    abstract class Stub : Binder(), IGameProcessManager {
        override fun asBinder(): IBinder = this
        override val isReady: Boolean get() = isGameActivityInStack()
        override fun notifyStatus(isInited: Boolean, delayInitEnabled: Boolean) = updateProcessState(isInited, delayInitEnabled)

        // Index 0 writes isReady as 1 or 0. Any other index reads two ints as booleans (nonzero
        // means true), in the order isInited, then delayInitEnabled. When serveCall returns false,
        // Binder.onTransact handles the call.
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) =
            serveCall(RemoteGameService.Stub.DESCRIPTOR, code, 2, data, reply) {
                if (it == 0) reply?.writeInt(if (isReady) 1 else 0)
                else notifyStatus(data.readInt() != 0, data.readInt() != 0)
            } || super.onTransact(code, data, reply, flags)
    }
}
