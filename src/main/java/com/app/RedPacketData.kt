package com.app

import kotlinx.serialization.Serializable

/**
 * The response of RewardApi.fetchRedPacketData: the daily-cash (type 2) or enhanced red-packet (type 3) sign-up pop,
 * with its cash text.
 */
@Serializable
class RedPacketData(
    val type: Int = 0,
    val cashText: String = ""
) {
    val isValid: Boolean get() = type == 2 || type == 3
}
