package com.app

import android.app.Activity

/** Page-view tracking: notes each page as it comes to the front (on [AppLogger]). */
class PageTracker private constructor() {

    fun onResume(activity: Activity) {
        AppLogger.log(TAG, activity.javaClass.simpleName)
    }

    companion object {
        private const val TAG = "PageTracker"
        private val instance = PageTracker()

        @JvmStatic
        fun getInstance(): PageTracker = instance
    }
}
