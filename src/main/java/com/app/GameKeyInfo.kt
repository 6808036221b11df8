package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchGameKeyInfo. */
@Serializable
class GameKeyInfo
