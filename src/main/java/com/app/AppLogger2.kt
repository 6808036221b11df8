/*
 * Static forwarders, so Java callers can log with a tag through AppLogger as plain static calls.
 */
package com.app

/** Another name of [AppLogger]. */
object AppLogger2 {
    @JvmStatic fun log(tag: String, msg: String) = AppLogger.log(tag, msg)
    @JvmStatic fun debug(tag: String, msg: String) = AppLogger.debug(tag, msg)
    @JvmStatic fun info(tag: String, msg: String) = AppLogger.info(tag, msg)
}
