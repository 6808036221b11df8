package com.app

import java.util.UUID

/** A one-time random value that a signed request carries. */
object Nonce {
    fun create(): String = UUID.randomUUID().toString().replace("-", "")
}
