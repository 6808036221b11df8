package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchSummary. */
@Serializable
class SummaryData
