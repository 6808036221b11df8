package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchCheckInData. */
@Serializable
class CheckInData
