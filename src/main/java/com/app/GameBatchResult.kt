package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchGameBatch. */
@Serializable
class GameBatchResult
