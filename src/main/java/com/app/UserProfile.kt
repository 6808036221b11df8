package com.app

import org.json.JSONObject

data class UserProfile(
    val id: Int = -1,
    val name: String = "",
    val pictureUrl: String = ""
) {

    companion object {
        fun fromJson(obj: JSONObject?): UserProfile? {
            if (obj == null) return null
            return UserProfile(
                id = obj.optInt(decodeString(""), -1),
                name = if (obj.isNull(decodeString(""))) "" else obj.optString(decodeString(""), ""),
                pictureUrl = if (obj.isNull(decodeString(""))) "" else obj.optString(decodeString(""), "")
            )
        }
    }
}
