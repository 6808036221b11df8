package com.app

import kotlinx.serialization.Serializable

/**
 * The response of RewardApi.fetchRewardList and RewardApi.fetchSpeedPassByFlag: the speed-pass pop, as a list of
 * passes (SpeedPass2Dialog) or as one picture (SpeedPassDialog, [passInfo]).
 */
@Serializable
class SpeedPassData(
    val items: List<String> = emptyList(),
    val passInfo: String = ""
) {
    val isValid: Boolean get() = items.isNotEmpty() || passInfo.isNotEmpty()
}
