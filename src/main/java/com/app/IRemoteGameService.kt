package com.app

import android.os.Binder
import android.os.IBinder
import android.os.IInterface

/**
 * The main-process bridge service as the game process sees it (dualprocess WebBridgeInterfaceImp): whether its game
 * is bound, attach / sync / detach it, and relay bridge calls. [BridgeStub.Base] serves it. A local binder: both ends
 * run in one process here.
 */
interface IRemoteGameService : IInterface {
    fun isGameBound(gameId: String?): Boolean
    fun attachGame(gameId: String?)
    fun syncGame(gameId: String?)
    fun detachGame(gameId: String?)
    fun invokeSync(gameId: String?, method: String?, params: String?): String?
    fun call(gameId: String?, method: String?, params: String?, callback: RemoteCallback?)

    abstract class Stub : Binder(), IRemoteGameService {
        override fun asBinder(): IBinder = this

        companion object {
            @JvmStatic
            fun asInterface(binder: IBinder?): IRemoteGameService? = binder as? IRemoteGameService
        }
    }
}
