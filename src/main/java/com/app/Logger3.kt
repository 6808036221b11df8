package com.app

import android.util.Log

/** Another name of [AppLogger]; [logAtLevel] takes an android.util.Log priority. */
object Logger3 {
    @JvmStatic fun log(tag: String, msg: String) = AppLogger.log(tag, msg)
    @JvmStatic fun debug(tag: String, msg: String) = AppLogger.debug(tag, msg)
    @JvmStatic fun info(tag: String, msg: String) = AppLogger.info(tag, msg)
    @JvmStatic fun warn(tag: String, msg: String) = AppLogger.write(Log.WARN, tag, msg)
    @JvmStatic fun error(tag: String, msg: String) = AppLogger.error(tag, msg)
    @JvmStatic fun logAtLevel(tag: String, msg: String, level: Int) = AppLogger.write(level, tag, msg)
}
