package com.app

/** Another name of [AppLogger]. */
object AppLog {
    fun debug(msg: String) = AppLogger.debug(msg)
    fun error(msg: String) = AppLogger.error(msg)
}
