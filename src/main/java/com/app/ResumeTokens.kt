/*
 * Holds private state constants, a shared ResumeToken instance and an init function with an empty
 * body.
 */
package com.app

private const val STATE_NONE = 0
private const val STATE_RUNNING = 1
private const val STATE_PAUSED = 2

@JvmField
val resumeToken: ResumeToken = ResumeToken("RESUME_TOKEN")

fun init() {
}
