/*
 * A job state that is never active and exposes the given handle as its job.
 */
package com.app

class NewJobState(private val list: JobHandle) : JobHolder {
    override val job: JobHandle get() = list
    override val isActive: Boolean get() = false
    /**
     * Only while DebugFlags is enabled is the job described with the label New.
     */
    override fun toString(): String = if (DebugFlags.isEnabled()) job.describe("New") else super.toString()
}
