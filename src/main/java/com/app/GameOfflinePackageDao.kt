/*
 * Room data-access object for GameOfflinePackageEntity rows in table GameOfflinePackagePo, adding
 * lookup by gameAppId, a full listing, deletion, and an in-place update of indexUrl and
 * thisVersionFolderName.
 */
package com.app

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query

@Dao
abstract class GameOfflinePackageDao : BaseDao<GameOfflinePackageEntity>() {

    /**
     * Returns null when no row has that gameAppId.
     */
    @Query("select * from GameOfflinePackagePo where gameAppId = :gameAppId")
    abstract fun queryByGameAppId(gameAppId: String) : GameOfflinePackageEntity?

    @Query("select * from GameOfflinePackagePo")
    abstract fun queryAll() : List<GameOfflinePackageEntity>

    @Delete
    abstract fun delete(bean : GameOfflinePackageEntity)

    @Query("update GameOfflinePackagePo set indexUrl = :indexUrl, thisVersionFolderName = :thisVersionFolderName where gameAppId = :gameAppId")
    abstract fun updateIndexUrlAndFolder(indexUrl: String, thisVersionFolderName: String, gameAppId: String)


}
