/*
 * Carries game bridge calls across processes. Proxy writes each call into a Parcel under an index
 * from 0 to 5, and Stub.onTransact reads the same index and arguments in the same order before
 * calling the real implementation. The two sides must keep the indices and the write order in
 * step. The call method also passes a callback as a binder, which the serving side wraps again
 * with ProgressCallback.Proxy.of.
 */
package com.app

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

/**
 * The main-process bridge service as the game process sees it (dualprocess WebBridgeInterfaceImp): whether its game
 * is bound, attach / sync / detach it, and relay bridge calls. [BridgeStub.Base] serves it; from the game process it
 * is reached through [Proxy].
 */
interface IRemoteGameService : IInterface {
    /**
     * Booleans cross the binder as ints, with 1 for true and 0 for false.
     */
    fun isGameBound(gameId: String?): Boolean
    fun attachGame(gameId: String?)
    fun syncGame(gameId: String?)
    fun detachGame(gameId: String?)
    fun invokeSync(gameId: String?, method: String?, params: String?): String?
    fun call(gameId: String?, method: String?, params: String?, callback: RemoteCallback?)

    abstract class Stub : Binder(), IRemoteGameService {
        override fun asBinder(): IBinder = this

        // gameId is always read first, matching Proxy.send, which always writes it first. Indices
        // 0 and 4 write a reply. Every index other than 0 to 4 is treated as call.
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) =
            serveCall(DESCRIPTOR, code, 6, data, reply) {
                val gameId = data.readString()
                when (it) {
                    0 -> reply?.writeInt(if (isGameBound(gameId)) 1 else 0)
                    1 -> attachGame(gameId)
                    2 -> syncGame(gameId)
                    3 -> detachGame(gameId)
                    // method is read before params, the same order that Proxy.invokeSync passes
                    // them to send.
                    4 -> reply?.writeString(invokeSync(gameId, data.readString(), data.readString()))
                    else -> call(gameId, data.readString(), data.readString(), ProgressCallback.Proxy.of(data.readStrongBinder()))
                }
            } || super.onTransact(code, data, reply, flags)

        companion object {
            @JvmField
            val DESCRIPTOR: String = IRemoteGameService::class.java.name

            /** The service itself in its own process, else a [Proxy] to the main process's binder. */
            @JvmStatic
            fun asInterface(binder: IBinder?): IRemoteGameService? = binder as? IRemoteGameService ?: binder?.let { Proxy(it) }
        }
    }

    class Proxy(private val remote: IBinder) : IRemoteGameService {
        override fun asBinder(): IBinder = remote

        /**
         * Writes gameId and then each extra argument in order; read then parses the reply. For
         * example, send(4, "g", "m", "p") writes "g", "m", "p".
         */
        private fun <T> send(index: Int, gameId: String?, vararg args: String?, read: Parcel.() -> T) =
            remote.remoteCall(Stub.DESCRIPTOR, index, { writeString(gameId); args.forEach { writeString(it) } }, read)

        override fun isGameBound(gameId: String?) = send(0, gameId) { readInt() != 0 }
        override fun attachGame(gameId: String?) = send(1, gameId) {}
        override fun syncGame(gameId: String?) = send(2, gameId) {}
        override fun detachGame(gameId: String?) = send(3, gameId) {}
        override fun invokeSync(gameId: String?, method: String?, params: String?) = send(4, gameId, method, params) { readString() }
        override fun call(gameId: String?, method: String?, params: String?, callback: RemoteCallback?) =
            remote.remoteCall(Stub.DESCRIPTOR, 5, {
                writeString(gameId); writeString(method); writeString(params)
                // A callback that is not a ProgressCallback is written as a null binder.
                writeStrongBinder((callback as? ProgressCallback)?.asBinder())
            }) {}
    }
}
