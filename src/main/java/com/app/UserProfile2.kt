/*
 * Builds a profile from a JSON object. A null object gives null, and any field that is absent or
 * JSON null becomes an empty string.
 */
package com.app

import org.json.JSONObject

// 用户信息数据类
data class UserProfile2(
    val headPortrait: String = "", // 头像URL
    val nickName: String = ""      // 昵称
) {
    companion object {
        fun fromJson(json: JSONObject?): UserProfile2? {
            json ?: return null
            return UserProfile2(
                headPortrait = if (json.isNull("".decode())) "" else json.optString("".decode(), ""),
                nickName = if (json.isNull("".decode())) "" else json.optString("".decode(), "")
            )
        }
    }
}
