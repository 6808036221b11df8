package com.app

/** What the game process asks of the host app (GameBusinessGameProcessSdk.init). */
interface HostConfig {
    fun isHostEnabled(): Boolean
    fun isHostAvailable(): Boolean
}
