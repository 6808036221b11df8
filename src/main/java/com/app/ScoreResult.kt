package com.app

/** The score/task result of a game session; here only its task info (Timing.ChannelConfig.extraInfo). */
class ScoreResult {
    data class TaskInfo(
        val taskName: Int,
        val taskType: String,
        val status: String
    )
}
