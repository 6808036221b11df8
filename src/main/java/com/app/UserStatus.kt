package com.app

import org.json.JSONObject

/** 用户状态与设置 (SessionConfig.boost, SessionData.status / settings): kept whole, compared by value */
data class UserStatus(val values: Map<String, Any?> = emptyMap()) {
    object parser {
        fun parse(o: JSONObject?): UserStatus? = fromJson(o)
    }

    companion object {
        fun fromJson(o: JSONObject?): UserStatus? = o?.let { UserStatus(it.toMap()) }
    }
}

data class UserSettings(val values: Map<String, Any?> = emptyMap()) {
    companion object {
        fun fromJson(o: JSONObject?): UserSettings? = o?.let { UserSettings(it.toMap()) }
    }
}

internal fun JSONObject.toMap(): Map<String, Any?> = keys().asSequence().associateWith { opt(it) }
