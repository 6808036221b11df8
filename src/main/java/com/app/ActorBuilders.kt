/*
 * Builds an actor by merging the scope's context with the given one, creating a channel of the
 * given capacity and wrapping both in a lazy or eager actor coroutine. It then attaches any
 * completion handler, starts the coroutine and returns it as the channel's send side.
 */
package com.app

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.ObsoleteCoroutinesApi

object ActorBuilders {
    @ObsoleteCoroutinesApi
    @JvmStatic
    fun <E> launchActor(
        scope: CoroutineScope,
        context: CoroutineContext = EmptyCoroutineContext,
        capacity: Int = 0,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        onCompletion: ((Throwable?) -> Unit)? = null,
        block: suspend ActorScope<E>.() -> Unit
    ): SendChannel<E> {
        val newContext = CoroutineScopeUtils.combineContext(scope, context)
        val channel = ChannelFactory.createChannel<E>(capacity)
        // Only the lazy variant receives block at construction; the eager one gets it only through
        // start below.
        val actorCoroutine = if (start.isLazy)
            LazyActorCoroutine(newContext, channel, block) else
            ActorCoroutine(newContext, channel)
        // Attached before start, so the handler is in place before the coroutine can complete.
        if (onCompletion != null) actorCoroutine.invokeOnCompletion(handler = onCompletion)
        actorCoroutine.start(start, actorCoroutine, block)
        return actorCoroutine
    }
}
