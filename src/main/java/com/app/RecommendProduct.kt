package com.app

/** The sidebar's recommended-games row. */
data class RecommendProduct(val gameBlock: DetailInfo = DetailInfo()) : ItemInfo(3)
