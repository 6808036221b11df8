/*
 * Funnels every logging alias through write, which prints at a given priority under a tag with
 * android.util.Log. One-argument forms use the fixed tag AppLogger. log and debug print at DEBUG,
 * logDetail at VERBOSE, info and record at INFO, and error at ERROR.
 */
package com.app

import android.util.Log

/**
 * The app's logger, on android.util.Log. The other logger names (Logger, Logger2, Logger3, AppLogger2, AppLog,
 * LogHelper, AnalyticsLogger, GameLogger) write through it.
 */
object AppLogger {
    private const val TAG = "AppLogger"

    val instance: AppLogger get() = this

    fun write(priority: Int, tag: String, msg: String) {
        Log.println(priority, tag, msg)
    }

    fun log(msg: String) = log(TAG, msg)
    fun log(tag: String, msg: String) = write(Log.DEBUG, tag, msg)
    fun d(msg: String) = debug(msg)
    fun debug(msg: String) = debug(TAG, msg)
    fun debug(tag: String, msg: String) = write(Log.DEBUG, tag, msg)
    fun logDebug(msg: String) = debug(msg)
    fun logDetail(msg: String) = write(Log.VERBOSE, TAG, msg)
    fun i(msg: String) = info(msg)
    fun info(msg: String) = info(TAG, msg)
    fun info(tag: String, msg: String) = write(Log.INFO, tag, msg)
    /**
     * Appends name and label in brackets: info("start", "a", "b") logs "start [a b]" at INFO under
     * the fixed tag.
     */
    fun info(msg: String, name: String, label: String) = info(TAG, "$msg [$name $label]")
    fun record(tag: String, msg: String) = info(tag, msg)
    fun e(msg: String) = error(msg)
    fun error(msg: String) = error(TAG, msg)
    fun error(tag: String, msg: String) = write(Log.ERROR, tag, msg)
    fun logFeedAd(msg: String) = log("FeedAd", msg)
    fun logVideoAd(msg: String) = log("VideoAd", msg)
}
