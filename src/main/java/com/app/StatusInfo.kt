package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchStatusInfo. */
@Serializable
class StatusInfo
