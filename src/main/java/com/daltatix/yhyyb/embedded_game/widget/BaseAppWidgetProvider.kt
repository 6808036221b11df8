/*
 * Base widget provider whose subclasses supply a type code through getWidgetType. onUpdate passes
 * the ids to GameAppWidgetManager.bindWidgets with that type, and onDeleted removes their records.
 * The enable, disable and restore callbacks only log.
 */
package com.daltatix.yhyyb.embedded_game.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent

import com.app.AppLogger2
import com.app.StringDecoder

abstract class BaseAppWidgetProvider : AppWidgetProvider() {
    // 日志TAG
    private val logTag = StringDecoder.decode("") + this::class.java

    /**
     * 指定小部件类型
     */
    abstract fun getWidgetType(): Int

    /**
     * 刷新小部件数据
     */
    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        AppLogger2.info(logTag, StringDecoder.decode(""))
        // If appWidgetIds is null, the template prints the text "null".
        AppLogger2.info(logTag, StringDecoder.decode("") + "${appWidgetIds?.joinToString(StringDecoder.decode(""))}")
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Without a context, binding is skipped. A null manager or id array is passed on to
        // bindWidgets unchanged.
        if (context == null) return
        // 添加widget
        GameAppWidgetManager.bindWidgets(context, appWidgetManager, appWidgetIds, getWidgetType())
    }

    /**
     * 桌面小组件被删除时回调
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        AppLogger2.info(logTag, StringDecoder.decode(""))
        AppLogger2.info(logTag, StringDecoder.decode("") + appWidgetIds.joinToString(StringDecoder.decode("")))
        // Records for deleted ids are removed so stale rows do not outlive their widgets.
        GameAppWidgetManager.removeWidgets(context, appWidgetIds)
    }

    /**
     * 第一个桌面小部件被创建和添加时调用。您可以使用此方法来执行小部件实例只需要一次的设置，例如创建新的数据库。
     */
    override fun onEnabled(context: Context) {
        AppLogger2.info(logTag, StringDecoder.decode(""))
        AppLogger2.info(logTag, StringDecoder.decode(""))
    }

    /**
     * 当您添加的最后一个widget被删除后调用
     */
    override fun onDisabled(context: Context) {
        AppLogger2.info(logTag, StringDecoder.decode(""))
        AppLogger2.info(logTag, StringDecoder.decode(""))
    }

    /**
     * 接收所有的事件
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // super.onReceive dispatches system widget actions to onUpdate, onDeleted and the other
        // callbacks, so it must run.
        super.onReceive(context, intent)
        if (context == null) return
    }

    /**
     * 在桌面widget通过恢复进行还原时回调
     */
    override fun onRestored(context: Context?, oldWidgetIds: IntArray?, newWidgetIds: IntArray?) {
        AppLogger2.info(logTag, StringDecoder.decode(""))
        AppLogger2.info(logTag, StringDecoder.decode("") + "${oldWidgetIds?.joinToString(StringDecoder.decode(""))}" + StringDecoder.decode("") + "${newWidgetIds?.joinToString(StringDecoder.decode(""))}")
        // The old and new id arrays are logged in matching order, one old id per new id.
        super.onRestored(context, oldWidgetIds, newWidgetIds)
    }
}
