package com.app

import android.app.Activity
import com.blankj.utilcode.util.NotificationUtils

/** 通知权限: whether the app may post notifications, and the way to the system page that grants it. */
object NotificationHelper {

    fun isNotificationEnabled(): Boolean = NotificationUtils.areNotificationsEnabled()

    fun isEnabled(): Boolean = isNotificationEnabled()

    fun openNotificationSettings(activity: Activity) = OverlayHelper.openNotificationSettings(activity)

    /** True when already granted; otherwise opens the settings page and answers false. */
    fun requestAuthorize(activity: Activity): Boolean =
        isEnabled().also { if (!it) openNotificationSettings(activity) }

    fun openNotificationSetting(activity: Activity): Boolean = requestAuthorize(activity)
}
