/*
 * Builds a Pair from its two arguments, in order, as a reusable function object.
 */
package kotlinx.coroutines.channels

/**
 * 将两个元素组成 [Pair]。
 */
object ZipPairFunction : Function2<Any?, Any?, Pair<Any?, Any?>> {

    override fun invoke(p1: Any?, p2: Any?): Pair<Any?, Any?> = p1 to p2

}
