package com.app

/** Key-value strings of the app's default store (MmkvHolder). */
object SpStore {
    @JvmStatic
    fun getString(app: AppContext?, key: String): String? =
        MmkvHolder.defaultMmkv(AppContext.getContext()).decodeString(key, null)
}
