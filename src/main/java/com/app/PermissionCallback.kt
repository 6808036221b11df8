package com.app

/**
 * The answer of a runtime-permission request that the game page asked for: granted, or refused.
 * The fragment names it [RequestCallback].
 */
interface PermissionCallback {
    fun onSuccess()

    fun onFail()
}

typealias RequestCallback = PermissionCallback
