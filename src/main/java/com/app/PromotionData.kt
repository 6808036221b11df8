package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchPromotionData. */
@Serializable
class PromotionData
