package com.app

import org.koin.java.KoinJavaComponent

/**
 * Looks up the service in the Koin scope with the given id and logs when it cannot be resolved.
 */
internal fun resolveService(scopeId: String): ScopedService? {
    val targetScope = KoinJavaComponent.getKoin().getScopeOrNull(scopeId)
    val service = targetScope?.getOrNull<ScopedService>()
    if (service == null) {
        Logger2.e(StringDecoder.decode(""))
    }
    return service
}
