package com.app

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A game's offline package record: its index URL and the folder it was unzipped into. */
@Entity(tableName = "GameOfflinePackagePo")
data class GameOfflinePackageEntity(
    @PrimaryKey val gameAppId: String,
    val gameAppName: String,
    @ColumnInfo(name = "indexUrl") val formatIndexUrl: String,
    @ColumnInfo(name = "thisVersionFolderName") val indexUrlUnzipDirAlias: String
)
