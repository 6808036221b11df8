package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchActivityData. */
@Serializable
class ActivityData
