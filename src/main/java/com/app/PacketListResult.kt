package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchPacketListByFlag and RewardApi.fetchPacketList. */
@Serializable
class PacketListResult
