/*
 * A type that is both a coroutine scope and an ActorChannel, and also exposes a channel property.
 */
package com.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
interface ChannelOwner<E> : CoroutineScope, ActorChannel<E> {

    val channel: ActorChannel<E>

}
