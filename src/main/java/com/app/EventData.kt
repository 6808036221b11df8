package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchEventData. */
@Serializable
class EventData
