package com.app

/**
 * The end of a synced game task: the stage (level) the page left. Also named [SyncTaskEnd], [TaskEnd], [TaskEndInfo]
 * and [StageInfo].
 */
class SyncTaskEndInfo(val stage: String)

typealias SyncTaskEnd = SyncTaskEndInfo

typealias TaskEnd = SyncTaskEndInfo

typealias TaskEndInfo = SyncTaskEndInfo

typealias StageInfo = SyncTaskEndInfo
