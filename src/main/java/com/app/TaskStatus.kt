package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchTaskStatus and RewardApi.fetchTaskStatusRetry. */
@Serializable
class TaskStatus
