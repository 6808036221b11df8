/*
 * Exposes CoroutineConfig's main dispatcher through a static accessor, read once when the object
 * initialises.
 */
package com.app

object SharedHolder {
    private val instance: MainDispatcher = CoroutineConfig.main

    @JvmStatic
    fun getInstance(): MainDispatcher {
        return instance
    }
}
