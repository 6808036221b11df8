package com.app

/** An event run one at a time by the game's event queue (GameEventQueue). */
abstract class Task {
    /** The event's name in the queue's log. */
    abstract val eventKey: String

    /** Whether queued events of the same type are dropped when this one is added. */
    open fun shouldReplaceExisting(): Boolean = false

    open fun isSameEventType(other: Task): Boolean = false

    /** Runs the event; [callback] is called once it is done, which starts the next one. */
    abstract fun execute(callback: () -> Unit)
}
