/*
 * Converts a purchase result that carries an OrderRequest into a JSON string for a string
 * callback. Message and error code are put into that JSON on every call. The serialized order is
 * nested into it only on success.
 */
package com.app

import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import org.json.JSONObject

class PayCallback(private val callback: LoginCallback<String>) : LoginCallback<PayBridge.OrderRequest> {

    override fun onResult(isSuccess: Boolean, data: PayBridge.OrderRequest?, message: String?, errorCode: String?) {
        try {
            val json = JSONObject()
            json.put(fi2.a(""), message ?: fi2.a(""))
            json.put(fi2.a(""), errorCode ?: "")
            if (isSuccess && data != null) {
                val encoded = KotlinxSerializationUtils.json.encodeToString(PayBridge.OrderRequest.serializer(), data)
                // The order is re-parsed into a JSONObject so it nests as an object, not as a
                // quoted string.
                val dataObj = JSONObject(encoded)
                json.put(fi2.a(""), dataObj)
            }
            callback.onResult(isSuccess, json.toString(), message ?: fi2.a(""), errorCode ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
