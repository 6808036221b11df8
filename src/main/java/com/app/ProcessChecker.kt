/*
 * Answers questions about the running process by comparing its name and tasks against the app's
 * package name. Every method works only on the Application passed in and keeps no state of its
 * own.
 */
package com.app

import android.app.ActivityManager
import android.app.Application

object ProcessChecker {
    fun isSubProcess(application: Application): Boolean {
        val processName = AppInfo.getProcessName(application)
        if (processName != null) {
            // Strips every match of the decoded pattern, then checks the result with a
            // case-sensitive containment test; a null process name returns false.
            val strippedName = processName.replace(
                StringCodec.decode("")
                    .toRegex()
                , StringCodec.decode("")
            )
            if (StringCodec.decode("").contains(strippedName, false)) {
                return true
            }
        }
        return false
    }

    fun isMainProcess(application: Application): Boolean {
        return AppInfo.getProcessName(application) == application.packageName
    }

    fun getActivityCount(application: Application): Int {
        try {
            val am: ActivityManager =
                application.getSystemService(StringCodec.decode("")) as? ActivityManager
                    ?: return 0
            // Asks for every running task, then sums activities from the first task whose base
            // activity is in the app package and the first in the suffixed package. For example, 3
            // + 2 gives 5, and a missing task counts as 0.
            val taskList: List<ActivityManager.RunningTaskInfo>? = am.getRunningTasks(Int.MAX_VALUE)
            if (taskList != null && taskList.size > 0) {
                val mainTask = taskList.firstOrNull { it.baseActivity?.packageName == application.packageName }
                val mainActivityCount = mainTask?.numActivities ?: 0
                val subTask = taskList.firstOrNull { it.baseActivity?.packageName == application.packageName + StringCodec.decode("") }
                val subActivityCount = subTask?.numActivities ?: 0
                return mainActivityCount + subActivityCount
            }
            return 0
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
    }
}
