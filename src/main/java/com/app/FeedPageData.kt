package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchFeedPage. */
@Serializable
class FeedPageData
