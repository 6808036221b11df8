package com.app

import org.json.JSONObject

/** Another name of [EventTracker]: each call sends one event through [EventTracker.logEvent]. */
object EventTracker2 {
    val instance: EventTracker2 get() = this

    fun track(eventName: String, params: JSONObject) = EventTracker.logEvent(eventName, params)
    fun track(eventName: String) = track(eventName, JSONObject())
    fun trackEvent(eventName: String, params: JSONObject) = track(eventName, params)
    fun report(eventName: String, params: JSONObject) = track(eventName, params)
    fun disPlay(eventName: String, params: JSONObject) = track(eventName, params)
    fun logWithParams(eventName: String, params: JSONObject) = track(eventName, params)

    /** An event that carries the game's name and label. */
    fun logEvent(eventName: String, gameName: String, gameLabel: String) = track(
        eventName,
        JSONObject().put(StringDecoder.decode(""), gameName).put(StringDecoder.decode(""), gameLabel)
    )

    /** The game's activity status with its name, label and count. */
    fun report(status: String, gameName: String, gameLabel: String, count: Int) = track(
        StringDecoder.decode(""),
        JSONObject().put(StringDecoder.decode(""), status).put(StringDecoder.decode(""), gameName)
            .put(StringDecoder.decode(""), gameLabel).put(StringDecoder.decode(""), count)
    )

    fun trackTimedEvent(status: String, gameId: String, gameName: String, count: Int) =
        report(status, gameId, gameName, count)
}
