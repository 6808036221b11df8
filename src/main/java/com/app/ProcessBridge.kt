package com.app

/**
 * Older name of the cross-process answer: [ResultCallback] is a [ProgressCallback].
 */
object ProcessBridge {
    abstract class ResultCallback : ProgressCallback.Base()
}
