package com.app

import android.content.Context

/** Reports this install's session (the device's client id) to the server once, after the first login. */
object SessionReporter {
    fun report(context: Context) {
        if (UserSession.getInstance().isSessionReported()) return
        RewardApi.reportSession(AppContext.getClientId(context))
    }
}
