package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.BridgeHandler

/**
 * The Cocos-era pages' name for DSBridge's completion handler.
 */
typealias CocosCompletionHandler = BridgeHandler
