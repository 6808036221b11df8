package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchExtraData. */
@Serializable
class ExtraData
