/*
 * Wraps one interaction-ad display as a queue Task. execute records the start time and passes the
 * activity, position and a wrapped callback to onExecute. The wrapped callback resets the start
 * time before completing, so isTimedOut only reports ads still showing. This event never replaces
 * queued tasks.
 */
package com.daltatix.yhyyb.game.bussiness.container.event

import android.app.Activity
import com.app.AppLogger
import com.app.StringDecoder
import com.app.Task
import kotlin.math.abs

class ShowInteractionAdEvent(
    private val context: Activity,
    private val position: String,
    private val onExecute: (Activity, String, () -> Unit) -> Unit
) : Task() {

    override val eventKey: String
        get() = StringDecoder.decode("")

    private var startTime = 0L

    // An ad that started showing 10 seconds or more ago without completing counts as timed out
    fun isTimedOut(): Boolean {
        // A start time of 0 gives false, and an ad started 12000 ms ago gives true. Because of
        // abs, a clock moved back by 10 seconds also counts as timed out.
        return !(startTime <= 0L || abs(System.currentTimeMillis() - startTime) < 10_000)
    }

    override fun shouldReplaceExisting() = false

    override fun isSameEventType(other: Task): Boolean = other is ShowInteractionAdEvent

    override fun execute(callback: () -> Unit) {
        AppLogger.e(StringDecoder.decode(""))
        // The start time is set before onExecute, so a completion that fires synchronously still
        // resets it to 0 afterwards.
        startTime = System.currentTimeMillis()
        onExecute(context, position) {
            startTime = 0L
            callback.invoke()
        }
    }

}
