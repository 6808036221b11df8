package com.app

import android.os.Binder
import android.os.IBinder
import android.os.IInterface

/**
 * The callback a relayed bridge call answers through across the two processes: progress (kept open) or complete.
 * [Base] is the local side handed to the service.
 */
interface ProgressCallback : IInterface {
    fun setProgressData(value: String?)

    fun complete(retValue: String?)

    abstract class Base : Binder(), ProgressCallback {
        override fun asBinder(): IBinder = this
    }
}
