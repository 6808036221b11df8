package com.app

import android.content.Context

/** Keeps the apps downloaded from the CPL pages (product id, name, package), one line each. */
object DownloadRecorder {
    private const val PREFS = "download_records"

    @JvmStatic
    fun record(prdId: String, name: String, packageName: String) {
        val prefs = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit().putString(prdId, "$name\n$packageName").apply()
    }

    @JvmStatic
    fun packageOf(prdId: String): String? {
        val prefs = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString(prdId, null)?.substringAfter('\n')
    }
}
