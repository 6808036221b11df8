package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchVkDefault, kept by UserSession after an account is bound. */
@Serializable
class VkResult
