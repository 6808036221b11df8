package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchSearchResultPage: one page of the joint search's games and contents. */
@Serializable
class SearchResultPage(val current: Int = 1, val pages: Int = 1, val records: List<GameItem> = emptyList())
