package com.app

import wendu.dsbridgex5.CompletionHandler

/**
 * DSBridge's completion handler of an asynchronous JS call (complete / complete() / setProgressData).
 * The game-process bridge names the same handler [ResponseCallback] and [Completer], the older wrappers [BridgeCallback].
 */
typealias BridgeHandler = CompletionHandler<String>

typealias ResponseCallback = BridgeHandler

typealias BridgeCallback = BridgeHandler

typealias Completer = BridgeHandler
