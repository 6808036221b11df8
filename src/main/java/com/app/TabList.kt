package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchTabList. */
@Serializable
class TabList
