/*
 * Maps readiness to a state code: STATE_ACTIVE when isReady is true, otherwise STATE_IDLE.
 */
package com.app

interface StateCode : StateProvider {

    fun isReady(): Boolean

    override fun resolveState(): Int = if (isReady()) STATE_ACTIVE else STATE_IDLE

    companion object {
        const val STATE_IDLE = -100
        const val STATE_ACTIVE = -99
    }
}
