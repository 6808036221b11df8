package com.app

/** Spaces out runtime-permission requests: a permission asked within the last 48 hours is not asked again. */
object RequestIntervalManager {
    private const val INTERVAL_MILLIS = 48 * 60 * 60 * 1000L

    private fun store() = MmkvHolder.mmkvWithId(AppContext.getApplication(), "permission_request_time")

    fun isIntervalValid(permission: String): Boolean =
        System.currentTimeMillis() - store().getLong(permission, 0L) >= INTERVAL_MILLIS

    fun recordRequest(permission: String) {
        store().putLong(permission, System.currentTimeMillis())
    }
}
