package com.app

/** Another name of [AppLogger]. */
object Logger {
    fun log(msg: String) = AppLogger.log(msg)
    fun log(tag: String, msg: String) = AppLogger.log(tag, msg)
}
