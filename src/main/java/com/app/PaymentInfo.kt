/*
 * Holds the server's props-scene answer and builds it from JSON through parse. The getters below
 * are other names for the constructor fields, so redBagItem, propsItem and delay return exactly
 * what was passed in.
 */
package com.app

import org.json.JSONObject

/** The server's answer to a props-scene check (ApiClient2.submitPayment): whether the scene may run, its title, rewards and delay. */
data class PaymentInfo(
    private val success: Boolean = false,
    val title: String = "",
    val redBag: Amount? = null,
    val redPacket: Amount? = null,
    val cashItem: Cash? = null,
    val props: Props? = null,
    val delayMillis: Long = 0L
) {
    val redBagItem: Amount? get() = redBag
    /**
     * propsItem returns the redPacket amount, not the props field.
     */
    val propsItem: Amount? get() = redPacket
    val delay: Long get() = delayMillis

    fun isSuccess(): Boolean = success

    data class Amount(val amount: Int = 0)
    data class Cash(val amount: Double = 0.0)
    data class Props(val name: String = "", val num: Int = 0)

    companion object {
        fun parse(json: JSONObject?): PaymentInfo? {
            // A null object gives null, not a default instance.
            if (json == null) return null
            // A nested object that is absent stays null; a present one without the key gets an
            // amount of 0.
            fun amount(o: JSONObject?) = o?.let { Amount(it.optInt(StringDecoder.decode(""), 0)) }
            // Arguments are positional, in constructor order, and each missing key falls back to
            // the constructor's default.
            return PaymentInfo(
                json.optBoolean(StringDecoder.decode(""), false),
                json.optString(StringDecoder.decode(""), ""),
                amount(json.optJSONObject(StringDecoder.decode(""))),
                amount(json.optJSONObject(StringDecoder.decode(""))),
                json.optJSONObject(StringDecoder.decode(""))?.let { Cash(it.optDouble(StringDecoder.decode(""), 0.0)) },
                json.optJSONObject(StringDecoder.decode(""))?.let {
                    Props(it.optString(StringDecoder.decode(""), ""), it.optInt(StringDecoder.decode(""), 0))
                },
                json.optLong(StringDecoder.decode(""), 0L)
            )
        }
    }
}
