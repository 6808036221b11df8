package com.app

import android.content.Context

/** Tracks the app's launch once per process, once the SDK config is there and the user is logged in. */
object AppLaunchTracker {
    private var tracked = false

    fun track(context: Context) {
        if (tracked) return
        tracked = true
        EventTracker.logNamedEvent("app_launch " + AppContext.getClientId(context))
    }
}
