package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchTk: the short-video feed. */
@Serializable
class TkResult(
    val items: List<BindRequest> = emptyList()
)
