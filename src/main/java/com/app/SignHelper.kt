package com.app

import com.yao.guang.convert.Convert
import org.json.JSONObject

/** Signs request parameters: adds the SDK's signature of the other parameters. */
object SignHelper {
    fun sign(params: JSONObject) {
        params.put(StringDecoder.decode(""), Convert.sign(params))
    }
}
