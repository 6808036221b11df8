package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchSearchResultPage. */
@Serializable
class SearchResultPage
