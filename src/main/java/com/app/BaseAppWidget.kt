/*
 * Base for one app widget instance, keyed by appWidgetId. Callers drive it through start,
 * handleReceive, update and destroy, each forwarding to an overridable hook; onUpdate is the only
 * required one. Views are built from the app's own package and pushed to this id alone.
 */
package com.app

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

/**
 * 所有 AppWidget 的基类。
 */
abstract class BaseAppWidget(
    val appWidgetId: Int
) {
    /**
     * Main-thread scope owned by this instance; once destroy cancels it, it is not recreated.
     */
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    open fun onStart() {
    }

    fun handleReceive(context: Context, intent: Intent) = onReceive(context, intent)

    open fun onReceive(context: Context, intent: Intent) {
    }

    fun start() = onStart()

    fun update(context: Context, manager: AppWidgetManager, widgetIds: WidgetIds) = onUpdate(context, manager, widgetIds)

    abstract fun onUpdate(context: Context, manager: AppWidgetManager, widgetIds: WidgetIds)

    open fun onDestroy() {
    }

    fun destroy() {
        // Cancelling first means work launched from onDestroy on this scope does not run.
        scope.cancel()
        onDestroy()
    }

    fun pushUpdate(context: Context, views: RemoteViews) {
        // Replaces the whole view of this appWidgetId only, not the other ids passed to update.
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views)
    }

    fun createRemoteViews(context: Context, layoutId: Int): RemoteViews {
        return RemoteViews(context.packageName, layoutId)
    }

    fun createLayoutViews(context: Context, layoutId: Int): RemoteViews = createRemoteViews(context, layoutId)

    fun refreshViews(context: Context, views: RemoteViews) = pushUpdate(context, views)

    /** 各小组件 PendingIntent 请求码的起点，按 appWidgetId 区分。 */
    val baseRequestCode: Int get() = appWidgetId * 10000
}
