package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchSessionResult. */
@Serializable
class SessionResult
