package com.app

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchTk: the short-video feed (its own key: the speed-pass bean reads `items` as strings). */
@Serializable
class TkResult(
    @SerialName("videoList") val items: List<BindRequest> = emptyList()
)
