package com.app

/** The score/task result of a sync request: the same bean as [SessionConfig] (its TaskInfo too). */
typealias ScoreResult = SessionConfig
