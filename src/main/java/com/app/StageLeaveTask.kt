package com.app

/**
 * Queue event of the page leaving a stage: hands the stage to [block] when its turn comes.
 */
class StageLeaveTask(
    private val stage: StageInfo,
    private val block: (StageInfo) -> Unit
) : Task() {
    override val eventKey: String
        get() = "stageLeave"

    override fun shouldReplaceExisting() = false

    override fun isSameEventType(other: Task): Boolean = other is StageLeaveTask

    override fun execute(callback: () -> Unit) {
        block(stage)
    }
}
