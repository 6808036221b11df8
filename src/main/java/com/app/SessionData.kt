/*
 * Builds a SessionData from a JSON object: nested status and settings objects are looked up under
 * keys produced by StringDecoder, and each is handed to its own parser.
 */
package com.app

import org.json.JSONObject

data class SessionData(
    val name: String,
    val status: UserStatus? = null,
    val settings: UserSettings? = null
) {
    companion object {
        fun fromJson(name: String, obj: JSONObject?): SessionData? {
            // A null object yields null rather than a SessionData holding only the name.
            if (obj == null) return null

            val statusObj = obj.optJSONObject(StringDecoder.decode(""))
            val status = UserStatus.fromJson(statusObj)

            val settingsObj = obj.optJSONObject(StringDecoder.decode(""))
            val settings = UserSettings.fromJson(settingsObj)

            return SessionData(
                name = name,
                status = status,
                settings = settings
            )
        }
    }
}
