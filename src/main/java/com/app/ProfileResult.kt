package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchProfile. */
@Serializable
class ProfileResult
