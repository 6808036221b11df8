/*
 * Answers questions about processes and packages through the platform services: the current
 * process's name, whether a package is installed, and whether a permission is granted. Each method
 * is a standalone static call with no shared state.
 */
package com.app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import androidx.core.content.ContextCompat

/** Facts about this app and the device's other apps: the current process name, whether a package is installed. */
object AppInfo {
    @JvmStatic
    fun getProcessName(context: Context): String? {
        // From API 28 the platform gives the name directly. Older versions search the running
        // processes for the one whose pid matches this process, and return null when the activity
        // service or a match is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        return am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }

    @JvmStatic
    fun isInstalled(context: Context?, packageName: String?): Boolean {
        // A null context or a null or empty package name counts as not installed instead of
        // throwing.
        if (context == null || packageName.isNullOrEmpty()) return false
        return try {
            // The lookup throws NameNotFoundException for an unknown package, which turns into
            // false; the returned info itself is not used.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun isAppInstalled(context: Context?, packageName: String?): Boolean = isInstalled(context, packageName)

    @JvmStatic
    fun isPermissionGranted(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
