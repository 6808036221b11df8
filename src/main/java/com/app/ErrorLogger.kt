package com.app

/** Logs a failure message (on [AppLogger]). */
object ErrorLogger {
    private const val TAG = "ErrorLogger"

    @JvmStatic
    fun log(msg: String) = AppLogger.error(TAG, msg)
}
