/*
 * Wraps a lambda in a Runnable whose run invokes it.
 */
package com.app

object RunnableUtils {
    @JvmStatic
    inline fun toRunnable(crossinline action: () -> Unit) =
        object : Runnable {
            override fun run() = action()
        }
}
