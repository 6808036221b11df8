package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchWelfareData: the welfare-centre pop and its picture. */
@Serializable
class WelfareData(
    val welfareId: Int = 0,
    val imageUrl: String = ""
) {
    val isValid: Boolean get() = welfareId > 0
}
