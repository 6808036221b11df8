package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchInstalledGames. */
@Serializable
class InstalledGamesResult
