package com.app

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/** Sends the app's events through the SensorsData analytics SDK. */
object AnalyticsTracker {
    @JvmStatic fun getInstance(): AnalyticsTracker = this

    fun trackEvent(eventName: String, properties: JSONObject?) = track(eventName, properties, false)

    /** [nowExec]: send the queued events at once. */
    fun track(eventName: String, properties: JSONObject?, nowExec: Boolean) {
        val sdk = SensorsDataAPI.sharedInstance()
        sdk.track(eventName, properties)
        if (nowExec) sdk.flush()
    }
}
