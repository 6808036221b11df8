package com.app

/** One offline game package on the debug list: its database record and the files of its folder. */
data class OfflinePackageItem(val entity: GameOfflinePackageEntity, val files: List<FileInfo>) {
    data class FileInfo(val name: String, val isDirectory: Boolean, val length: Long, val childCount: Int)
}
