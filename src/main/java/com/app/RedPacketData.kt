package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchRedPacketData. */
@Serializable
class RedPacketData
