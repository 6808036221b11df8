package com.app

/** The recently played games of the legacy home list (HomeVm's updateRecentlyPlayLiveData, never set). */
class RecentlyPlayResp
