/*
 * Room data access for the widget table: lookups by id or by type and name, a full listing, a
 * LiveData view of one row, and in-place updates of the JSON payload.
 */
package com.app

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DesktopAppWidgetDao {
    @Query("SELECT * FROM DesktopAppWidget")
    fun getAll(): List<DesktopAppWidget>

    /**
     * REPLACE makes insert an upsert: a row with the same appWidgetId is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(widget: DesktopAppWidget)

    @Delete
    fun delete(widget: DesktopAppWidget)

    @Query("SELECT * FROM DesktopAppWidget WHERE appWidgetId = :appWidgetId")
    fun findById(appWidgetId: Int): DesktopAppWidget?

    @Query("SELECT * FROM DesktopAppWidget WHERE appWidgetId = :appWidgetId")
    fun observeById(appWidgetId: Int): LiveData<DesktopAppWidget>

    @Query("SELECT * FROM DesktopAppWidget WHERE widgetType = :widgetType AND name = :name")
    fun findByTypeAndName(widgetType: Int, name: String): List<DesktopAppWidget>

    /**
     * Changes only extra; an unknown appWidgetId updates no rows and raises no error.
     */
    @Query("UPDATE DesktopAppWidget SET extra = :extra WHERE appWidgetId = :appWidgetId")
    fun updateExtra(extra: String, appWidgetId: Int)
}
