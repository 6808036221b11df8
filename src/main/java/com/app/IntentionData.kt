/*
 * Parses the survey settings into a list of profiles.
 */
package com.app

import org.json.JSONObject

/** The host's intention-survey settings: the games offered. */
data class IntentionData(val profiles: List<UserProfile>) {
    companion object {
        fun parse(json: JSONObject): IntentionData? {
            val array = json.optJSONArray(StringDecoder.decode("")) ?: return null
            val profiles = (0 until array.length()).mapNotNull { UserProfile.fromJson(array.optJSONObject(it)) }
            // Null when no entry yields a UserProfile, so a non-null result always holds at least
            // one profile.
            return if (profiles.isEmpty()) null else IntentionData(profiles)
        }
    }
}
