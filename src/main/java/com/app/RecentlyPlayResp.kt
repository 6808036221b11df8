package com.app

/** The recently played games of the legacy home list (HomeVm's updateRecentlyPlayLiveData, never set), and whether a red bag waits. */
class RecentlyPlayResp(@JvmField val hasRedBag: Boolean = false)
