package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchGameListPage. */
@Serializable
class GameListPage
