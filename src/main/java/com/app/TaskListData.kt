package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchTaskList. */
@Serializable
class TaskListData
