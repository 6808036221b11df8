/*
 * Serializable named style whose id defaults to DEFAULT_ID (-1). ZERO_ID (0) and INVALID_ID (-2)
 * are further id constants.
 */
package com.app

import kotlinx.serialization.Serializable

@Serializable
data class NamedStyle(
    val id: Long = DEFAULT_ID,
    val name: String = "",
    val styleType: Int = 1
) {
    companion object {
        const val DEFAULT_ID: Long = -1

        const val ZERO_ID: Long = 0

        const val INVALID_ID: Long = -2
    }
}
