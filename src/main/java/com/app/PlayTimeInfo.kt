package com.app

/** The reward (ad-free) time of a login: whether it runs, its time, the time left and the remaining count. */
data class PlayTimeInfo(
    var isActive: Boolean,
    var time: Long,
    var leftTime: Long,
    var remainCount: Int
)
