/*
 * Serializable wrapper carrying a list of game items as one object.
 */
package com.app

import kotlinx.serialization.Serializable

@Serializable
data class ProductList(
    val items : List<GameItem>
)
