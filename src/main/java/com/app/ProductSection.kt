/*
 * Serializable product section; defaults let decoding skip any missing field.
 */
package com.app

import kotlinx.serialization.Serializable

@Serializable
data class ProductSection(
    val button: String = "",
    val productList: List<ProductInfo> = listOf(),
    val title: String = ""
)
