/*
 * Byte serializer exposed for inline callers, with its descriptor named kotlin.Byte.
 */
package com.app

@PublishedApi
internal object ByteSerializer : lx5<Byte> {
    override val descriptor: by5 = x06("kotlin.Byte", ay5.b)
    override fun a(encoder: my5, value: Byte) = encoder.f(value)
    override fun c(decoder: ky5): Byte = decoder.H()
}
