package com.app

/** The game process's answer to one relayed bridge call: the main process completes it with the result. */
interface RemoteCallback {
    fun onResult(result: String?)

    abstract class Stub : ProgressCallback.Base(), RemoteCallback {
        override fun setProgressData(value: String?) {}

        override fun complete(retValue: String?) = onResult(retValue)
    }
}
