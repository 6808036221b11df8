package com.lanmelor

/** The same hidden-string decoder under this package's name: see [com.app.StringDecoder]. */
object StringDecoder {
    @JvmStatic
    fun decode(s: String): String = com.app.StringDecoder.decode(s)
}
