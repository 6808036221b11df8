package com.app

/** The sidebar's user card: name, avatar, cash and red bags (coins); the previous values drive the count-up. */
data class QuotaInfo(
    var name: String,
    var icon: String,
    var cash: Double = 0.0,
    var redBag: Int = 0,
    var preCash: Double = 0.0,
    var preRedBag: Int = 0,
) : ItemInfo(1) {
    val nickname: String get() = name
    val avatarUrl: String get() = icon
    val amount: Int get() = redBag
    val balance: Int get() = redBag
}

typealias CashRedBagItem = QuotaInfo
typealias UserSidebarWrapper = QuotaInfo
