/*
 * Serializable wrapper for recently played products; a missing list decodes as empty, and the
 * companion returns its generated serializer.
 */
package com.app

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable
data class RecentPlayList(
    val recentPlayVOList: List<ProductInfo> = emptyList()
) {
    companion object {
        fun defaultSerializer(): KSerializer<RecentPlayList> = serializer()
    }
}
