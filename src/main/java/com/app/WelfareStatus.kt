package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchWelfareStatus. */
@Serializable
class WelfareStatus
