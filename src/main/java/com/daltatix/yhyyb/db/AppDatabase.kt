/*
 * Declares the Room database for the DesktopAppWidget table and hands out one shared instance,
 * built lazily on the first getInstance call under a lock so concurrent callers get the same
 * object.
 */
package com.daltatix.yhyyb.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.app.AppContext
import com.app.DesktopAppWidget
import com.app.DesktopAppWidgetDao
import com.app.StringDecoder

import kotlin.LazyThreadSafetyMode

@Database(
    //配置表
    entities = [DesktopAppWidget::class],
    //配置数据库的版本
    exportSchema = true, version = 1
)
abstract class AppDatabase : RoomDatabase() {

    abstract val desktopAppWidgetDao: DesktopAppWidgetDao

    companion object {

        private val INSTANCE: AppDatabase by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            // The file name comes from StringDecoder.decode, falling back to the class's simple
            // name when blank; a version change without migrations drops and recreates tables, and
            // main-thread queries are allowed.
            Room.databaseBuilder(
                AppContext.get(),
                AppDatabase::class.java,
                StringDecoder.decode("").ifBlank { AppDatabase::class.java.simpleName }
            ).fallbackToDestructiveMigration().allowMainThreadQueries().build()
        }

        fun getInstance(): AppDatabase {
            return INSTANCE
        }
    }

}
