/*
 * Acts on a check result passed as a three-argument function, and does nothing unless
 * hasHorizontal is true. If the owner's callback has a context, it reports an event built from two
 * fields copied from the constructor's JSON, a true flag, the process id, and the logger session's
 * name and label. Separately, a non-empty ggid increments a stored counter and sends a synchronous
 * request carrying the ggid through the owner.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.app.EventTracker2
import com.app.GameLoggerFactory
import com.app.GamePrefs
import com.app.StringDecoder
import org.json.JSONObject

class ScreenCheckCallback(
    private val owner: WebBridgeInterfaceImp,
    private val jsonObject: JSONObject
) : (Boolean, String, String) -> Unit {
    override fun invoke(hasHorizontal: Boolean, processId: String, ggid: String) {
        if (hasHorizontal) {
            val ctx = owner.callback.getContextInstance()
            if (ctx != null) {
                val gameProcess = GameLoggerFactory.create(ctx.toString())
                // This local shadows the constructor's jsonObject, so reads from the source JSON
                // below must use this.jsonObject.
                val jsonObject = JSONObject()
                jsonObject.put(
                    StringDecoder.decode(""),
                    this.jsonObject.optString(StringDecoder.decode(""), "")
                )
                // Missing source fields fall back to an empty string and -1, so the report always
                // carries both keys.
                jsonObject.put(
                    StringDecoder.decode(""),
                    this.jsonObject.optInt(StringDecoder.decode(""), -1)
                )
                jsonObject.put(StringDecoder.decode(""), true)
                jsonObject.put(StringDecoder.decode(""), processId)
                // A null logger or session config gives an empty name and label instead of
                // skipping the report.
                jsonObject.put(StringDecoder.decode(""), gameProcess?.sessionConfig()?.name ?: "")
                jsonObject.put(StringDecoder.decode(""), gameProcess?.sessionConfig()?.label ?: "")
                EventTracker2.instance.report(
                    StringDecoder.decode(""), jsonObject
                )
            }
            if (ggid.isNotEmpty()) {
                GamePrefs.instance.incrementGameProcessScreenCheckCount()
                owner.sendRequestSync(
                    StringDecoder.decode(""), JSONObject().apply {
                        put(StringDecoder.decode(""), StringDecoder.decode(""))
                        put(StringDecoder.decode(""), ggid)
                    }.toString()
                )
            }
        }
    }
}
