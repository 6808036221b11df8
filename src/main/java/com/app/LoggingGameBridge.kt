package com.app

import android.app.Activity
import androidx.annotation.MainThread
import com.daltatix.yhyyb.game.bussiness.container.bridge.OutsideGameBridge
import org.json.JSONObject

/**
 * 记录日志的游戏桥接实现
 */
class LoggingGameBridge(sm: SessionConfig2, name: String, callback: OutsideGameBridge.Listener) :
    OutsideGameBridge(sm, name, callback) {

    override fun onCanFreeBannerAd(jsonObject: JSONObject, jsCallback: JsCallback) {
        super.onCanFreeBannerAd(jsonObject, jsCallback)
        sendBooleanResult(true, jsCallback)
    }

    @MainThread
    override fun onCanFreeInsertAd(jsonObject: JSONObject, jsCallback: JsCallback) {
        super.onCanFreeInsertAd(jsonObject, jsCallback)
        sendBooleanResult(true, jsCallback)
    }

    @MainThread
    override fun onCanFreeVideoAd(jsonObject: JSONObject, jsCallback: JsCallback) {
        super.onCanFreeVideoAd(jsonObject, jsCallback)
        sendBooleanResult(true, jsCallback)
    }

    override fun syncTask(jsonObject: JSONObject, jsCallback: JsCallback) {
        Logger2.log(EncodedStrings.decode("") + jsonObject)
        val result = JSONObject()
        result.put(EncodedStrings.decode(""), 1)
        jsCallback.callback(result)
    }

    override fun syncStageEnter(jsonObject: JSONObject, jsCallback: JsCallback) {
        Logger2.log(EncodedStrings.decode("") + jsonObject)
    }

    override fun syncStageLeave(jsonObject: JSONObject, jsCallback: JsCallback) {
        Logger2.log(EncodedStrings.decode("") + jsonObject)
    }

    override fun recordAdEvent(isEffectiveShow: Boolean, showInfo: AdShowInfo) {
        // empty
    }

    override fun isFreeAdEnabled(): Boolean {
        return true
    }

    override fun startActivity(activity: Activity, params: JSONObject, jsCallback: JsCallback) {
    }

    override fun finishActivity(activity: Activity, params: JSONObject) {
    }

    override fun isAdSuppressed(): Boolean {
        return false
    }

    override fun onForeground() {
        super.onForeground()
    }

    override fun syncTaskBegin(jsonObject: JSONObject, jsCallback: JsCallback) {
    }
}
