package com.app

import android.os.SystemClock
import com.lanmelor.Timing
import org.greenrobot.eventbus.EventBus

/**
 * The VIP and ad-free state of one game container (its Koin scope, see [resolveService]): set from the sync
 * results, counted down while the game runs; each change is posted as [VipChangeEvent].
 */
class ScopedService {
    private var status: Timing.VipStatus? = null
    private var lastRefresh = 0L

    fun setVipStatus(window: Timing.VipStatus?) {
        status = window
        lastRefresh = SystemClock.elapsedRealtime()
        EventBus.getDefault().post(VipChangeEvent())
    }

    fun isVip(): Boolean = status?.vip == true
    fun isVipActive(): Boolean = isVip() && (status?.leftTime ?: 0) > 0
    fun getTrialLevel(): Int = status?.vipType ?: 0
    fun adFreeWindow(): Timing.VipStatus? = status
    /** The ad-free seconds left. */
    fun adFreeCount(): Int = ((status?.remainFreeAdTime ?: 0) / 1000).toInt()
    fun isAdFreeTimeOn(): Boolean = adFreeCount() > 0
    fun isSidebarOn(): Boolean = !isVip()

    /** Counts the ad-free time down by [seconds]. */
    fun onTick(seconds: Long) {
        val current = status ?: return
        val before = current.remainFreeAdTime
        current.remainFreeAdTime = (before - seconds * 1000).coerceAtLeast(0)
        if (before > 0 && current.remainFreeAdTime == 0L) EventBus.getDefault().post(VipChangeEvent())
    }

    /** Counts down the time passed since the last call. */
    fun refresh() {
        val now = SystemClock.elapsedRealtime()
        if (lastRefresh > 0) onTick((now - lastRefresh) / 1000)
        lastRefresh = now - (now - lastRefresh) % 1000
    }

    fun release() {
        status = null
        EventBus.getDefault().post(VipChangeEvent())
    }
}
