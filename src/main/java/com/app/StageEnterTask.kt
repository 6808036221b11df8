package com.app

/**
 * Queue event of the page entering a stage: hands the stage's session data to [block] when its turn comes.
 */
class StageEnterTask(
    private val session: SessionData,
    private val block: (SessionData) -> Unit
) : Task() {
    override val eventKey: String
        get() = "stageEnter"

    override fun shouldReplaceExisting() = false

    override fun isSameEventType(other: Task): Boolean = other is StageEnterTask

    override fun execute(callback: () -> Unit) {
        block(session)
    }
}
