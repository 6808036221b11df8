/*
 * Fixed test settings: support reports true, running and enabled report false, and the mode is
 * UNKNOWN. The mode setter and reset do nothing.
 */
package com.app

import com.didichuxing.doraemonkit.kit.test.TestMode

object TestSettings {

    val isSupported get() = true

    val isRunning get() = false

    val isEnabled: Boolean get() = false

    var testMode: TestMode
        get() = TestMode.UNKNOWN
        set(value) {}

    fun reset() {

    }

}
