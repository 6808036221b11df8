package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchRewardList and RewardApi.fetchSpeedPassByFlag. */
@Serializable
class SpeedPassData
