/*
 * Serializable promo entry whose defaults let fields missing from the input still decode, with
 * type values 1 to 3 exposed as flags.
 */
package com.app

import kotlinx.serialization.Serializable

@Serializable
data class PromoItem(
    val id: Long = -1,
    val pictureUrl: String = "",
    val linkUrl: String = "",
    val type: Int = 0,
) {
    val isTypeOne: Boolean
        get() = type == 1

    val isTypeTwo: Boolean
        get() = type == 2

    val isTypeThree: Boolean
        get() = type == 3
}
