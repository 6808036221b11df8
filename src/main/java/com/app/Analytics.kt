package com.app

import org.json.JSONObject

/** Reports an event that the game page sends, with the game it came from, through [EventTracker2]. */
object Analytics {
    fun report(eventName: String, params: JSONObject, gameId: String, gameName: String) =
        EventTracker2.track(eventName, params.put(StringDecoder.decode(""), gameId).put(StringDecoder.decode(""), gameName))
}
