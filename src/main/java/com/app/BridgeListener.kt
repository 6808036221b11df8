/*
 * Base listener whose open hooks do nothing by default, so subclasses override only what they
 * need; getPayload returns null and handleFlag returns false.
 */
package com.app

import org.json.JSONObject

abstract class BridgeListener {

    open fun onMessage(message: String) {}

    open fun getPayload(): JSONObject? {
        return null
    }

    open fun handleFlag(flag: Boolean): Boolean {
        return false
    }

    open fun onVisibilityChanged(visible: Boolean) {}

    open fun onProgress(progress: Double) {}

}
