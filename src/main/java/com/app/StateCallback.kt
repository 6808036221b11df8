/*
 * On success with data, reads the reward flag, start time, duration and version, each defaulting
 * when absent, and stores them in UserSession. Whether or not the call succeeded, it then forwards
 * the raw data, a numeric code and the error code as a JSON string.
 */
package com.app

import org.json.JSONObject

class StateCallback(private val callback: LoginCallback<String>) : LoginCallback<JSONObject> {

    override fun onResult(isSuccess: Boolean, data: JSONObject?, message: String?, errorCode: String?) {
        if (isSuccess && data != null) {
            val isReward = data.optBoolean(fi2.a(""), false)
            val startTime = data.optLong(fi2.a(""), 0L)
            val duration = data.optLong(fi2.a(""), 0L)
            val version = data.optInt(fi2.a(""), 0)
            UserSession.getInstance().updatePlayTimeInfo(isReward, startTime, duration, version)
        }
        val json = JSONObject()
        if (data != null) {
            json.put(fi2.a(""), data)
        }
        // A null or non-integer message is stored as -1.
        json.put(fi2.a(""), message?.toIntOrNull() ?: -1)
        json.put(fi2.a(""), errorCode ?: "")
        callback.onResult(isSuccess, json.toString(), message ?: fi2.a(""), errorCode ?: "")
    }

}
