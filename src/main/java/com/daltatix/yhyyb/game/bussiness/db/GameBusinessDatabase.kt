/*
 * Provides one shared Room database that stores GameOfflinePackageEntity rows and hands out their
 * DAO; callers reach it only through getInstance.
 */
package com.daltatix.yhyyb.game.bussiness.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.app.AppContext
import com.app.GameOfflinePackageDao
import com.app.GameOfflinePackageEntity
import com.app.StringDecoder
import kotlin.LazyThreadSafetyMode

@Database(
    entities = [GameOfflinePackageEntity::class],
    version = 1,
    exportSchema = true
)
abstract class GameBusinessDatabase : RoomDatabase() {

    abstract fun getGameOfflinePackageDao(): GameOfflinePackageDao

    companion object {
        // 全局单例实例，延迟初始化，线程安全
        private val INSTANCE: GameBusinessDatabase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // The lazy block runs on the first getInstance call. If the decoded name is blank, the
            // class simple name becomes the file name. After an upgrade with no migration, the
            // tables are dropped and rebuilt, so stored rows are lost. DAO calls are allowed on
            // the main thread.
            Room.databaseBuilder(
                AppContext.get(),
                GameBusinessDatabase::class.java,
                StringDecoder.decode("").ifBlank { GameBusinessDatabase::class.java.simpleName }
            )

                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build()
        }

        // 对外暴露 getInstance() 方法获取单例
        fun getInstance(): GameBusinessDatabase {
            return INSTANCE
        }
    }
}
