package com.app

import java.util.concurrent.TimeUnit

/**
 * 缓存条目
 */
data class CacheEntry(
    val startTime: Long = 0L,
    val ttlSeconds: Long = 0L,
    val keyString: String = "",
    val nameString: String = "",
    val payloadValue: Payload? = null
) {
    companion object {
        fun fromPayload(response: Payload): CacheEntry {
            return CacheEntry(
                startTime = System.currentTimeMillis(),
                ttlSeconds = response.ttlSeconds(),
                keyString = response.key(),
                nameString = EncodedStrings.decode(""),
                payloadValue = response
            )
        }
    }

    // 是否过期
    fun isExpired(): Boolean =
        if (ttlSeconds <= 0) false
        else System.currentTimeMillis() > startTime + TimeUnit.SECONDS.toMillis(ttlSeconds)

    // 是否有值
    fun hasPayload(): Boolean =
        payloadValue != null
}
