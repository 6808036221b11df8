package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchRankingPage. */
@Serializable
class RankingPage
