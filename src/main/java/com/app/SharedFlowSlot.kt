/*
 * Tracks one collector's slot in a SharedFlowImpl, where an index of -1 means the slot is free.
 * allocate claims the slot by storing a0's result as the index. takeResumes frees the slot and
 * returns the flow's Z result for the old index.
 */
package com.app

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.SharedFlowImpl

internal class SharedFlowSlot : SharedFlowSlotProvider<SharedFlowImpl<*>>() {
    @JvmField
    var index = -1L // -1 while the slot is free
    @JvmField
    var cont: Continuation<Unit>? = null

    override fun allocate(flow: SharedFlowImpl<*>): Boolean {
        // Allocating an already held slot leaves it unchanged and reports false.
        if (index >= 0) return false // already allocated
        index = flow.a0()
        return true // allocated
    }

    override fun takeResumes(impl: SharedFlowImpl<*>): Array<Continuation<Unit>?> {
        if (ASSERTIONS_ENABLED && index < 0) throw AssertionError()
        val index = this.index
        // Reset before calling the flow, together with cont, so the slot reads as free again.
        this.index = -1L
        cont = null
        return impl.Z(index)
    }
}
