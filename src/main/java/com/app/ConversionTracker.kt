/*
 * Sends conversion analytics events. Each function puts its parameters into a JSON object, wraps
 * it in an AnalyticsEvent with a null tag, and sends it under a label that starts with "Convert:".
 */
package com.app

import analytics.sdk.event.core.report.AnalyticsEvent
import org.json.JSONObject

object ConversionTracker {

    @JvmStatic
    fun logPurchase(
        contentType: String,
        contentName: String,
        contentId: String,
        contentNumber: Int,
        paymentChannel: String,
        currency: String,
        isSuccess: Boolean,
        currencyAmount: Int
    ) {
        val param = JSONObject().apply {
            put("content_type", contentType)
            put("content_name", contentName)
            put("content_id", contentId)
            put("content_num", contentNumber)
            put("payment_channel", paymentChannel)
            put("currency", currency)
            // Purchase success is sent as the string "yes" or "no", while logRegister puts the raw
            // boolean.
            put("is_success", if (isSuccess) "yes" else "no")
            put("currency_amount", currencyAmount)
        }

        AnalyticsEvent("purchase").apply {
            tag = null
            params = param
        }.send("Convert:Purchase")
    }

    @JvmStatic
    fun logRegister(registerMethod: String, isSuccess: Boolean) {
        val param = JSONObject().apply {
            put("method", registerMethod)
            put("is_success", isSuccess)
        }
        AnalyticsEvent("register").apply {
            tag = null
            params = param
        }.send("Convert:Register")
    }

    /**
     * The caller's JSON object becomes the params with no keys added. The label comes from the
     * event name, so "share" is sent as "Convert:share".
     */
    @JvmStatic
    fun logEvent(eventName: String, extraParams: JSONObject) {
        AnalyticsEvent(eventName).apply {
            tag = null
            params = extraParams
        }.send("Convert:$eventName")
    }

}
