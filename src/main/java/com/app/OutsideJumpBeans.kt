package com.app

import kotlinx.serialization.Serializable

/** The CPL tab's classify tabs (RewardApi.fetchClassifyList). */
@Serializable
data class OutsideJumpClassifyList(val classifyList: List<NamedStyle> = emptyList())

/** Hot keywords and hot products of the CPL search (RewardApi.fetchGameSearchInfo). */
@Serializable
data class GameSearchInfo(
    val hotKeywords: List<HotKeyword> = emptyList(),
    val hotGameList: List<ProductInfo> = emptyList()
) {
    @Serializable
    data class HotKeyword(val keyword: String = "")
}

/** The speed pass offered in the CPL tab (RewardApi.fetchSpeedPassResult); the pop view names it RewardResult. */
@Serializable
data class SpeedPassResult(val isValid: Boolean = false, val roomId: Long = 0) {
    val id: Long
        get() = roomId
}

typealias RewardResult = SpeedPassResult

/** One page of a CPL classify (RewardApi.fetchGameList). */
@Serializable
class GameListResult(private val pageData: PageData = PageData(), private val randomSeed: String = "") {
    fun getPageData() = pageData
    fun getRandomSeed() = randomSeed

    @Serializable
    class PageData(
        private val list: List<ProductInfo> = emptyList(),
        private val currentPage: Int = 1,
        private val totalPage: Int = 1
    ) {
        fun getList() = list
        fun getCurrentPage() = currentPage
        fun getTotalPage() = totalPage
    }
}

/** The hot-area products on the first page of classify -1 (RewardApi.fetchHotAreaInfo). */
@Serializable
class HotAreaInfo(private val list: List<ProductInfo> = emptyList()) {
    fun getList() = list
}

/** Posted when the first page of classify -1 refreshed AppSessionManager.authInfo; the CPL tab names it RefreshEvent. */
class SpeedPassEvent

typealias RefreshEvent = SpeedPassEvent

/** A winner of the CPL banner ticker (the fun-play row reads its picture and title as iconUrl and name). */
@Serializable
data class BannerItem(val imageUrl: String = "", val title: String = "", val amount: String = "", val count: Int = 0) {
    val iconUrl: String get() = imageUrl
    val name: String get() = title
}

/** A classify chip of the CPL tab. */
data class ClassifyItem(val info: NamedStyle, var selected: Boolean = false)
