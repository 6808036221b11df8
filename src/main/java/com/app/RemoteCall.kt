package com.app

import android.os.IBinder
import android.os.Parcel

/**
 * Calls across the dual-process binders, whose two ends run in the main and the game process: [remoteCall] is the
 * caller's transaction on the other process's binder, [serveCall] the serving binder's answer in its onTransact.
 * Arguments and answers are written in call order; a Boolean travels as an Int.
 */
internal fun <T> IBinder.remoteCall(descriptor: String, index: Int, write: Parcel.() -> Unit, read: Parcel.() -> T): T {
    val data = Parcel.obtain()
    val reply = Parcel.obtain()
    try {
        data.writeInterfaceToken(descriptor)
        data.write()
        transact(IBinder.FIRST_CALL_TRANSACTION + index, data, reply, 0)
        reply.readException()
        return reply.read()
    } finally {
        reply.recycle()
        data.recycle()
    }
}

/** Serves call [code] when it is one of the interface's [count] calls: [serve] gets its index and writes the answer. */
internal fun serveCall(descriptor: String, code: Int, count: Int, data: Parcel, reply: Parcel?, serve: (Int) -> Unit): Boolean {
    val index = code - IBinder.FIRST_CALL_TRANSACTION
    if (index !in 0 until count) return false
    data.enforceInterface(descriptor)
    reply?.writeNoException()
    serve(index)
    return true
}
