/*
 * Serializable upgrade description whose defaults let decoding succeed when fields are missing;
 * detail stays null if absent.
 */
package com.app

import kotlinx.serialization.Serializable

@Serializable
data class UpgradeInfo(
    val type: Int = 1,
    val detail: Detail? = null,
) {
    @Serializable
    data class Detail(
        val upgradeContent: String = "",
        val url: String = "",
        val versionCode: Int = 0,
        val versionCodeStr: String = "",
    )
}
