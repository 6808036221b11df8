/*
 * Parses a JSON object into immutable data classes, one fromJson per type, where the outer
 * AdResult.fromJson hands each child object to the parser of its class. Null input gives null at
 * every level, and a child that is absent or not an object becomes a null field, so callers check
 * each part for null. Absent numbers and strings fall back to zero and empty text.
 */
package com.app

import org.json.JSONObject

data class AdResult(
    val balance: Balance? = null,

    val props: PropsInfo? = null,

    val redBag: RedBag? = null,

    val redPacket: RedPacket? = null,

    val rewardEntry: RewardEntry? = null
) {
    /**
     * These getters return the very object the property holds, not a copy, so Kotlin and Java
     * callers may use either form.
     */
    val balanceValue: Balance? get() = balance
    val redBagValue: RedBag? get() = redBag
    val redPacketValue: RedPacket? get() = redPacket
    val rewardEntryValue: RewardEntry? get() = rewardEntry

    data class Balance(
        val amount: Double = 0.0
    ) {
        val amountValue: Double get() = amount
        companion object {
            /**
             * optDouble returns 0.0 when the key is absent or its value cannot be read as a
             * number, so a non-null object always gives a Balance, with amount 0.0 at worst.
             */
            fun fromJson(o: JSONObject?): Balance? {
                if (o == null) return null
                return Balance(
                    amount = o.optDouble(StringDecoder.decode(""), 0.0)
                )
            }
        }
    }

    data class PropsInfo(
        val userPropsContent: String = "",
        val propsExpireTime: Long = 0L,
        val propsName: String = "",
        val propsNum: Int = 0,
        val tag: String = ""
    ) {
        companion object {
            fun fromJson(o: JSONObject?): PropsInfo? {
                if (o == null) return null

                // Each field is read into a local with its own default, so a missing key gives "",
                // 0L or 0 instead of failing the whole PropsInfo.
                val content = o.optString(StringDecoder.decode(""), "")
                val expireTime = o.optLong(StringDecoder.decode(""), 0L)
                val name = o.optString(StringDecoder.decode(""), "")
                val num = o.optInt(StringDecoder.decode(""), 0)
                val tag = o.optString(StringDecoder.decode(""), "")

                return PropsInfo(
                    userPropsContent = content,
                    propsExpireTime = expireTime,
                    propsName = name,
                    propsNum = num,
                    tag = tag
                )
            }
        }
    }

    data class RedBag(
        val amount: Int = 0,
        val redBagName: String = "",
        val tag: String = ""
    ) {
        val amountValue: Int get() = amount
        companion object {
            /**
             * optInt truncates a fractional amount, so 2.9 in the JSON becomes amount 2.
             */
            fun fromJson(o: JSONObject?): RedBag? {
                if (o == null) return null
                return RedBag(
                    amount = o.optInt(StringDecoder.decode(""), 0),
                    redBagName = o.optString(StringDecoder.decode(""), ""),
                    tag = o.optString(StringDecoder.decode(""), "")
                )
            }
        }
    }

    /**
     * RedPacket has the same fields and parsing as RedBag but is a separate type, so a RedBag and
     * a RedPacket with equal fields are still not equal.
     */
    data class RedPacket(
        val amount: Int = 0,
        val redBagName: String = "",
        val tag: String = ""
    ) {
        val amountValue: Int get() = amount
        companion object {
            fun fromJson(o: JSONObject?): RedPacket? {
                if (o == null) return null
                return RedPacket(
                    amount = o.optInt(StringDecoder.decode(""), 0),
                    redBagName = o.optString(StringDecoder.decode(""), ""),
                    tag = o.optString(StringDecoder.decode(""), "")
                )
            }
        }
    }

    data class RewardEntry(
        val balance: Balance? = null,
        val redBag: RedBag? = null
    ) {
        val balanceValue: Balance? get() = balance
        val redBagValue: RedBag? get() = redBag
        companion object {
            /**
             * Reuses Balance.fromJson and RedBag.fromJson on its two child objects, so their
             * defaults and null rules hold here too.
             */
            fun fromJson(o: JSONObject?): RewardEntry? {
                if (o == null) return null
                return RewardEntry(
                    balance = Balance.fromJson(o.optJSONObject(StringDecoder.decode(""))),
                    redBag = RedBag.fromJson(o.optJSONObject(StringDecoder.decode("")))
                )
            }
        }
    }

    companion object {
        fun fromJson(o: JSONObject?): AdResult? {
            if (o == null) return null
            return AdResult(
                balance = Balance.fromJson(o.optJSONObject(StringDecoder.decode(""))),
                props = PropsInfo.fromJson(o.optJSONObject(StringDecoder.decode(""))),
                redBag = RedBag.fromJson(o.optJSONObject(StringDecoder.decode(""))),
                redPacket = RedPacket.fromJson(o.optJSONObject(StringDecoder.decode(""))),
                rewardEntry = RewardEntry.fromJson(o.optJSONObject(StringDecoder.decode("")))
            )
        }
    }
}
