package com.app

import android.content.Context

/** Key-value strings of the app's default store (MmkvHolder). */
object SpStore {
    @JvmStatic
    fun getString(context: Context?, key: String): String? = MmkvHolder.defaultMmkv(context).decodeString(key, null)
}
