/*
 * Reads a solved count from the JSON, using 0 if it is missing, and passes it to the proxy
 * controller's reportAnswer.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.app.StringDecoder
import org.json.JSONObject

suspend fun reportAnswer(jsonObject: JSONObject, proxy: GameContainerBridgeInterfaceProxy) {
    val solvedCount = jsonObject.optInt(StringDecoder.decode(""))

    proxy.getGameProxyController().reportAnswer(solvedCount)
}
