package com.app

import org.json.JSONObject

/** An ad order (ApiClient2.fetchOrder), kept as the server sent it. */
data class OrderInfo(val json: JSONObject) {
    companion object {
        fun parse(json: JSONObject?): OrderInfo? = json?.let { OrderInfo(it) }
    }
}
