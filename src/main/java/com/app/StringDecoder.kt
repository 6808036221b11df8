package com.app

/**
 * The app's hidden strings: every literal stands as `StringDecoder.decode("")`. Nothing is decoded here:
 * the argument is returned as it is. The other names below call this one.
 */
object StringDecoder {
    @JvmStatic
    fun decode(s: String): String = s

    @JvmStatic
    fun a(s: String): String = decode(s)

    @JvmStatic
    fun decodeFileName(s: String): String = decode(s)
}

object fi2 {
    @JvmStatic
    fun a(s: String): String = StringDecoder.decode(s)
}

object EncodedStrings {
    @JvmStatic
    fun decode(s: String): String = StringDecoder.decode(s)
}

object StringCodec {
    @JvmStatic
    fun decode(s: String): String = StringDecoder.decode(s)
}

object StringDecryptor {
    @JvmStatic
    fun decrypt(s: String): String = StringDecoder.decode(s)
}

fun decodeString(s: String): String = StringDecoder.decode(s)

fun String.decode(): String = StringDecoder.decode(this)
