package com.app

import kotlinx.serialization.Serializable

/** One entry of a banner: an activity image, or a winner (icon/image, name/title, amount, count). */
@Serializable
data class BannerItem(
    val imageUrl: String = "",
    val iconUrl: String = "",
    val name: String = "",
    val title: String = "",
    val amount: String = "",
    val count: Int = 0
)

typealias OutsideJumpBannerItem = BannerItem
