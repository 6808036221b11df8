package com.app

/** The game's reward task as Timing.ChannelConfig (adConfig) and the enhanced red-packet builder name it. */
typealias Limits = GameTaskReward
