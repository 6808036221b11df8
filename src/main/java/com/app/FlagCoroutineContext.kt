/*
 * Coroutine context element that carries a mutable enabled flag, found through its companion key;
 * the flag starts as false.
 */
package com.app

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class FlagCoroutineContext : AbstractCoroutineContextElement(FlashTransportService) {

    companion object FlashTransportService : CoroutineContext.Key<FlagCoroutineContext>

    @JvmField
    var enabled: Boolean = false
}
