package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchGameRound. */
@Serializable
class GameRoundResult
