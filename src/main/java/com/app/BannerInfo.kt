package com.app

import kotlinx.serialization.Serializable
import org.json.JSONObject

/**
 * One bean under two uses: the upload policy for a screenshot (ApiClient2.fetchBanner: keys, signature, token and the
 * upload url), and the user's entrances and banners (AppSessionManager.authInfo; the first page of classify -1
 * refreshes it through RewardApi.fetchBannerInfo).
 */
@Serializable
data class BannerInfo(
    val accessKeyId: String = "",
    val policy: String = "",
    val signature: String = "",
    val securityToken: String = "",
    val uploadUrl: String = "",
    val entranceList: List<Entrance> = emptyList(),
    val banners: List<Banner> = emptyList()
) {
    @Serializable
    data class Entrance(val isPersonRank: Boolean = false, val isSpeedPass: Boolean = false, val jumpUrl: String = "")

    @Serializable
    data class Banner(val type: Int = 0, val pictureUrlValue: String = "", val linkUrlValue: String = "") {
        fun isTypeOne() = type == 1
    }

    companion object {
        fun parse(json: JSONObject?): BannerInfo? {
            if (json == null) return null
            return BannerInfo(
                json.optString(StringDecoder.decode(""), ""),
                json.optString(StringDecoder.decode(""), ""),
                json.optString(StringDecoder.decode(""), ""),
                json.optString(StringDecoder.decode(""), ""),
                json.optString(StringDecoder.decode(""), "")
            )
        }
    }
}
