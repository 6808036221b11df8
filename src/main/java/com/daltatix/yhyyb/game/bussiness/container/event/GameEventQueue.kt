/*
 * Runs a game container's events one at a time, in arrival order. addEvent appends an event and
 * starts the head only when the new event is the sole entry or when a stalled interaction ad was
 * just dropped. Each started event gets a callback that calls eventCompleted, which pops the head
 * and starts the next one. The LinkedList is unsynchronized, so callers are expected to stay on
 * the main thread, as the annotations mark.
 */
package com.daltatix.yhyyb.game.bussiness.container.event

import androidx.annotation.MainThread
import com.app.GameLoggerFactory
import com.app.StringDecoder
import com.app.Task
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import java.util.LinkedList

class GameEventQueue(private val gameContainerTag: String) {

    /**
     * The head is the event currently executing; the entries behind it wait until eventCompleted
     * pops it.
     */
    private val events = LinkedList<Task>()

    // Whether timed-out interaction ads may be dropped so new events run at once
    private val isInsertShowForceQueueB by lazy {
        GameBusinessSdk.adProvider?.isForceQueueEnabled(
            StringDecoder.decode(""),
            StringDecoder.decode("")
        ) ?: false
    }

    private fun getContainerLogger() = GameLoggerFactory.getLogger(gameContainerTag)

    private fun processNextEvent() {
        // An empty queue returns without doing anything.
        val event = events.peek() ?: return
        getContainerLogger()?.log("${StringDecoder.decode("")}${event.eventKey}")
        event.execute {
            // This identity check makes the callback do nothing if its event was already removed
            // by timeout, replacement or clear, so a late callback cannot pop an unrelated new
            // head.
            if (events.peek() === event) eventCompleted()
        }
    }

    /**
     * Removes every queued entry that the new event's isSameEventType matches, the running head
     * included, and returns true if any was removed.
     */
    private fun removeMatchingEvents(event: Task): Boolean {
        var hasRemoved = false
        val iterator = events.iterator()
        while (iterator.hasNext()) {
            val existing = iterator.next()
            if (existing.isSameEventType(event)) {
                hasRemoved = true
                iterator.remove()
            }
        }
        return hasRemoved
    }

    /**
     * Only ads that have started executing can time out, because isTimedOut is false while the
     * start time is still zero.
     */
    private fun removeTimedOutInteractionAds(): Int {
        var removedCount = 0
        val iterator = events.iterator()
        while (iterator.hasNext()) {
            val existing = iterator.next()
            if (existing is ShowInteractionAdEvent && existing.isTimedOut()) {
                removedCount += 1
                iterator.remove()
            }
        }
        return removedCount
    }

    @MainThread
    fun addEvent(event: Task) {
        // This snapshot is taken before any removal so the log can show the queue before and
        // after.
        val preEventQueueShortcut = events.joinToString(StringDecoder.decode("")) { it.eventKey }
        val hasReplaced = if (event.shouldReplaceExisting()) removeMatchingEvents(event) else false
        val removedTimedOutInteractionCount =
            if (isInsertShowForceQueueB) removeTimedOutInteractionAds() else 0
        events.offer(event)

        getContainerLogger()?.log("${StringDecoder.decode("")}$preEventQueueShortcut${StringDecoder.decode("")}$hasReplaced${StringDecoder.decode("")}$removedTimedOutInteractionCount${StringDecoder.decode("")}${events.joinToString(StringDecoder.decode("")) { it.eventKey }}")

        // A removed stalled ad means the queue head must be started again
        if (removedTimedOutInteractionCount > 0) {
            getContainerLogger()?.log(StringDecoder.decode(""))
            processNextEvent()
        } else if (events.size == 1) {
            processNextEvent()
        }
    }

    @MainThread
    fun checkShowInteractionTimeout() {
        // Runs the same sweep as addEvent without adding an event, and starts the new head only if
        // something was dropped.
        val removedTimedOutInteractionCount =
            if (isInsertShowForceQueueB) removeTimedOutInteractionAds() else 0
        if (removedTimedOutInteractionCount > 0) {
            getContainerLogger()?.log("${StringDecoder.decode("")}$removedTimedOutInteractionCount${StringDecoder.decode("")}${events.joinToString(StringDecoder.decode("")) { it.eventKey }}")
            processNextEvent()
        }
    }


    /**
     * This does not start anything. The old head's late callback then finds a different head, or
     * none, and does nothing.
     */
    fun clear() {
        events.clear()
    }

    /**
     * Removes both running and waiting interaction ads, and does not start whatever becomes the
     * new head.
     */
    fun clearAllShowInteractionAdEventInQueue() {
        val preEventQueueShortcut = events.joinToString(StringDecoder.decode("")) { it.eventKey }
        val iterator = events.iterator()
        while (iterator.hasNext()) {
            val existing = iterator.next()
            if (existing is ShowInteractionAdEvent) {
                iterator.remove()
            }
        }
        getContainerLogger()?.log("${StringDecoder.decode("")}$preEventQueueShortcut${StringDecoder.decode("")}${events.joinToString(StringDecoder.decode("")) { it.eventKey }}")
    }

    /** Completes the running interaction ad; the late close of one already dropped as timed out leaves the queue as it is. */
    fun interactionAdCompleted() {
        if (events.peek() is ShowInteractionAdEvent) eventCompleted()
    }

    /**
     * Pops the head whatever its type. For example, [A, B] becomes [B], and B is started. An
     * emptied queue stays idle until the next addEvent.
     */
    fun eventCompleted() {
        val preEventQueueShortcut = events.joinToString(StringDecoder.decode("")) { it.eventKey }
        val queueFirstEvent = events.poll()
        getContainerLogger()?.log("${StringDecoder.decode("")}$preEventQueueShortcut${StringDecoder.decode("")}${queueFirstEvent}${StringDecoder.decode("")}${events.joinToString(StringDecoder.decode("")) { it.eventKey }}")
        if (!events.isEmpty()) {
            processNextEvent()
        }
    }
}
