package com.app

import android.content.Context

/** The packages installed on the device, as far as the app may see them. */
object InstalledAppsProvider {
    fun listAvailable(context: Context): List<String> =
        context.packageManager.getInstalledPackages(0).map { it.packageName }
}
