package com.app

/** Another name of [AppLogger]. */
object LogHelper {
    @JvmStatic fun log(tag: String, msg: String) = AppLogger.log(tag, msg)
}
