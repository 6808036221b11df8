package com.app

/** Event-bus event: the recently played games changed; HomeActivity refreshes them. */
class RecentlyPlayRefreshEvent
