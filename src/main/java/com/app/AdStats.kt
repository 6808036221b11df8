package com.app

/** One shown ad for the H5 caller of [AdLoader2]: where it was shown, when, and for how long (read at its close). */
class AdStats(
    val adUnitId: String,
    val adTag: String,
    val sourceType: String,
    val ecpm: Double,
    val showTime: Long
) {
    val closeTime: Long by lazy { System.currentTimeMillis() }
    val duration: Long get() = closeTime - showTime

    companion object {
        fun create(ad: AdObject, adUnitId: String, adTag: String, sourceType: String) =
            AdStats(adUnitId, adTag, sourceType, ad.ecpm, System.currentTimeMillis())
    }
}
