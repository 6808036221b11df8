package com.app

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

/**
 * The callback a relayed bridge call answers through across the two processes: progress (kept open) or complete.
 * [Base] is the local side handed to the service; the other process answers it through [Proxy].
 */
interface ProgressCallback : IInterface {
    fun setProgressData(value: String?)

    fun complete(retValue: String?)

    abstract class Base : Binder(), ProgressCallback {
        override fun asBinder(): IBinder = this

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) =
            serveCall(Proxy.DESCRIPTOR, code, 2, data, reply) {
                if (it == 0) setProgressData(data.readString()) else complete(data.readString())
            } || super.onTransact(code, data, reply, flags)
    }

    /** The game process's callback as the main process answers it; as a [RemoteCallback], its result completes it. */
    class Proxy(private val remote: IBinder) : ProgressCallback, RemoteCallback {
        override fun asBinder(): IBinder = remote
        override fun setProgressData(value: String?) = remote.remoteCall(DESCRIPTOR, 0, { writeString(value) }) {}
        override fun complete(retValue: String?) = remote.remoteCall(DESCRIPTOR, 1, { writeString(retValue) }) {}
        override fun onResult(result: String?) = complete(result)

        companion object {
            val DESCRIPTOR: String = ProgressCallback::class.java.name

            /** The callback itself in its own process, else a proxy to it. */
            fun of(binder: IBinder?): RemoteCallback? = binder as? RemoteCallback ?: binder?.let { Proxy(it) }
        }
    }
}
