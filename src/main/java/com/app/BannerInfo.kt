package com.app

import org.json.JSONObject

/** The upload policy for a screenshot (ApiClient2.fetchBanner): keys, signature, token and the upload url. */
data class BannerInfo(
    val accessKeyId: String = "",
    val policy: String = "",
    val signature: String = "",
    val securityToken: String = "",
    val uploadUrl: String = ""
) {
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
