package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchExploreData. */
@Serializable
class ExploreData
