package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchWelfareData. */
@Serializable
class WelfareData
