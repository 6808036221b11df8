package com.app

internal class ActionTask(
    private val target: SessionConfig,
    private val block: (SessionConfig) -> Unit
) : Task() {
    override fun runSafely(function: () -> Unit) {
        AppLogger.e(decodeString(""))
        block(target)
    }

    override fun isSameTask(task: Task): Boolean {
        return task is ActionTask
    }

    override fun getTag(): String {
        return decodeString("")
    }

    override fun isExclusive(): Boolean {
        return true
    }

}
