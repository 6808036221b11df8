package com.app

import org.json.JSONObject

/**
 * The answer of a bridge call: the proxy and the per-game bridges hand their result to it as one JSON object.
 */
fun interface JsCallback {
    fun callback(data: JSONObject)
}
