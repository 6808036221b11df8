/*
 * Room DAO base. Insert replaces conflicting rows and returns the row id, and update returns the
 * number of updated rows.
 */
package com.app

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

abstract class BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(entity: T): Long

    @Update
    abstract fun update(vararg e: T): Int
}
