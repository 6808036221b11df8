package com.app

import org.json.JSONObject

/** The user's wallet (ApiClient2.fetchWallet), kept as the server sent it. */
data class WalletInfo(val json: JSONObject) {
    companion object {
        fun parse(json: JSONObject?): WalletInfo? = json?.let { WalletInfo(it) }
    }
}
