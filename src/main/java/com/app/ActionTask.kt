/*
 * Wraps a block as a Task that runs it against one fixed SessionConfig. Any other ActionTask
 * counts as the same event type, and a new one replaces the existing one.
 */
package com.app

internal class ActionTask(
    private val target: SessionConfig,
    private val block: (SessionConfig) -> Unit
) : Task() {
    override fun execute(callback: () -> Unit) {
        AppLogger.e(decodeString(""))
        block(target)
    }

    override fun isSameEventType(other: Task): Boolean {
        return other is ActionTask
    }

    override val eventKey: String
        get() = decodeString("")

    override fun shouldReplaceExisting(): Boolean {
        return true
    }

}
