package com.app

import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import kotlinx.serialization.Serializable
import org.json.JSONObject

/** The user info that UserSession stores (getUserInfo / saveUserInfo) and the server answers. */
@Serializable
data class UserInfo2(
    val type: Int = 0,
    val accountName: String = "",
    val avatarUrl: String = "",
    val nickname: String = "",
    /** The games of the game-intention survey (the survey's bean: GameIntentionBallBean, LikeGameClassifyBean). */
    val list: List<GameIntentionBean> = emptyList()
) {
    fun toJsonString(): String = KotlinxSerializationUtils.json.encodeToString(serializer(), this)

    companion object {
        fun parse(json: JSONObject?): UserInfo2? {
            if (json == null) return null
            return try {
                KotlinxSerializationUtils.json.decodeFromString(serializer(), json.toString())
            } catch (e: Exception) {
                null
            }
        }
    }
}
