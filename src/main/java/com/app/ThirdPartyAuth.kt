package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchThirdPartyAuth. */
@Serializable
class ThirdPartyAuth
