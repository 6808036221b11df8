package com.app

/**
 * Another name of [AppLogger], and of [EventTracker]'s events.
 */
object Logger2 {
    private const val TAG = "Logger2"

    val instance: Logger2 get() = this

    @JvmStatic fun log(msg: String) = AppLogger.log(TAG, msg)
    @JvmStatic fun log(tag: String, msg: String) = AppLogger.log(tag, msg)
    @JvmStatic fun d(msg: String) = debug(msg)
    @JvmStatic fun debug(msg: String) = AppLogger.debug(TAG, msg)
    @JvmStatic fun i(msg: String) = info(msg)
    @JvmStatic fun info(msg: String) = AppLogger.info(TAG, msg)
    @JvmStatic fun logInfo(msg: String) = info(msg)
    @JvmStatic fun e(msg: String) = error(msg)
    @JvmStatic fun error(msg: String) = AppLogger.error(TAG, msg)

    @JvmStatic fun newEvent(eventName: String): EventTracker.EventBuilder = EventTracker.newEvent(eventName)
    @JvmStatic fun event(eventName: String) = newEvent(eventName)
    fun EventBuilder(eventName: String) = newEvent(eventName)
    fun Builder(eventName: String) = newEvent(eventName)
    fun Event(eventName: String) = newEvent(eventName)
    @JvmStatic fun sendEvent(eventName: String) = newEvent(eventName).send()
    @JvmStatic fun logNamedEvent(eventName: String) = EventTracker.logNamedEvent(eventName)
}
