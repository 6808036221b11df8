/*
 * Serializable holder for one Settings2, which falls back to a fresh Settings2 when none is given.
 */
package com.app

import kotlinx.serialization.Serializable

@Serializable
data class SettingsWrapper(
    val settings: Settings2 = Settings2()
)
