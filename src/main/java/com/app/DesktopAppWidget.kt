/*
 * Room row for a home-screen widget keyed by appWidgetId, with its payload kept as a JSON string
 * in extra.
 */
package com.app

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.blankj.utilcode.util.GsonUtils

/**
 * 桌面小组件记录（Room 表）：系统分配的 appWidgetId、小组件类型、名称与附加数据（JSON）。
 */
@Entity
data class DesktopAppWidget(
    @PrimaryKey val appWidgetId: Int,
    val widgetType: Int = 0,
    val name: String = "",
    val extra: String = "",
) {
    /**
     * Returns null both for an empty extra and when Gson throws while parsing, so callers cannot
     * tell absent data from malformed data.
     */
    fun <T> parseExtra(clazz: Class<T>): T? = try {
        if (extra.isEmpty()) null else GsonUtils.fromJson(extra, clazz)
    } catch (e: Exception) {
        null
    }

    fun <T> getData(clazz: Class<T>): T? = parseExtra(clazz)
}

typealias WidgetIds = DesktopAppWidget
typealias WidgetOption = DesktopAppWidget
typealias AppWidgetInfo = DesktopAppWidget
