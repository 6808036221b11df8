package com.app

/** One game request under the names its callers use; com.lanmelor.Timing holds it. */
typealias SessionConfig2 = com.lanmelor.Timing
typealias Timing = com.lanmelor.Timing
typealias GameRequest = com.lanmelor.Timing
typealias GameConfig = com.lanmelor.Timing
