package com.biz.base.utils.interval

/** Stand-in (with Interval) for the repackaged Drake Net interval timer, which is not served: its states. */
enum class IntervalStatus {
    STATE_ACTIVE,
    STATE_IDLE,
    STATE_PAUSE
}
