package com.app

import android.content.Context
import com.android.volley.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Tells the server that this device's network changed: NetworkChangeReceiver calls it once the IP address differs
 * from the stored one, and the server reads the new address from the request. What each of the receiver's values
 * means is in no file, so they go to the server as they stand, in order.
 */
class ServerReporter(private val context: Context) {

    fun report(vararg values: Any?) {
        val url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply { put(StringDecoder.decode(""), JSONArray(values.toList())) }
        HttpRequestBuilder.newBuilder(context)
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { AppLogger.log(StringDecoder.decode("")) }
            .onError { AppLogger.log(StringDecoder.decode("") + (it?.message ?: "")) }
            .build().execute()
    }
}
