package com.app

/**
 * The outcome of a server call: whether it succeeded, the parsed data (null when it failed), a message and an
 * error detail. The callers also name it ResultCallback.
 */
fun interface LoginCallback<in T> {
    fun onResult(success: Boolean, data: T?, message: String?, code: String?)
}
