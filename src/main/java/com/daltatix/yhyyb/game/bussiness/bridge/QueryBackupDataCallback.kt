/*
 * Delivers the backup data query result to H5 as serialized JSON through complete on the handler.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.app.JsCallback
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

/**
 * 查询备份数据回调，收到结果后 complete。
 */
class QueryBackupDataCallback(private val handler: CompletionHandler<String>) : JsCallback {

    override fun callback(jsonObject: JSONObject) {
        handler.complete(jsonObject.toString())
    }

}
