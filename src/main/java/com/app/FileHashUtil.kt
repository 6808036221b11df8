package com.app

import java.io.File
import java.security.MessageDigest

/**
 * Content hash of a file (MD5, lower-case hex), or null when it can't be read.
 */
object FileHashUtil {
    @JvmStatic
    fun hash(file: File): String? {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            file.inputStream().use { input ->
                val buffer = ByteArray(8192)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    digest.update(buffer, 0, n)
                }
            }
            digest.digest().joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            null
        }
    }
}
