package com.app

/** A message the host sends into the running game container (GameBusinessSdk.sendToContainer). */
data class GameEvent(val eventName: String, val eventData: String)
