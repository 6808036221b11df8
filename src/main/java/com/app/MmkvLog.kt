package com.app

/** Log of the MMKV set-up. */
object MmkvLog {
    private const val TAG = "MMKV"
    fun info(msg: String) = AppLogger.info(TAG, msg)
}
