package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchAppConfig. */
@Serializable
class AppConfigData
