/*
 * Forwards every call to AppLogger, and the one-argument calls log under the tag
 * "AnalyticsLogger".
 */
package com.app

import android.util.Log

/** Another name of [AppLogger], used by the game process. */
object AnalyticsLogger {
    private const val TAG = "AnalyticsLogger"

    fun log(msg: String) = AppLogger.log(TAG, msg)
    fun log(tag: String, msg: String) = AppLogger.log(tag, msg)
    fun logDebug(tag: String, msg: String) = AppLogger.debug(tag, msg)
    /**
     * logStep, logEvent and info all log at info level, so they differ only in name.
     */
    fun logStep(tag: String, msg: String) = AppLogger.info(tag, msg)
    fun logEvent(tag: String, msg: String) = AppLogger.info(tag, msg)
    fun logInfo(msg: String) = AppLogger.info(TAG, msg)
    fun info(tag: String, msg: String) = AppLogger.info(tag, msg)
    fun record(msg: String) = AppLogger.info(TAG, msg)
    fun recordEvent(msg: String) = AppLogger.info(TAG, msg)
    fun logWarn(msg: String) = warn(msg)
    /**
     * The warning level goes straight to AppLogger.write, and logWarn comes through here as well.
     */
    fun warn(msg: String) = AppLogger.write(Log.WARN, TAG, msg)
    fun error(msg: String) = AppLogger.error(TAG, msg)
}
