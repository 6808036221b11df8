package com.app

/**
 * The channel / config predicate: whether the server-given parameter [key] of the user scene has the value [value].
 * The code also names it FeatureSwitch.isOn, GParamUtil.matches and ConfigChecker.isMatched.
 */
object ChannelConfig {
    @JvmStatic
    fun matches(key: String, value: String): Boolean {
        val json = UserSession.getInstance().getUserJson()
        return json.has(key) && json.optString(key) == value
    }
}
