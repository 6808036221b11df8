/*
 * Handles score submission from the JS side. syncTask reads the elapsed time and score and derives
 * per-host game and continuous counts as deltas since the last submission. It stores new baselines
 * and a timestamp, submits the result, and reports 1 or 0 back to JS. The stage and begin hooks do
 * nothing, and free ads are disabled.
 */
package com.app

import com.daltatix.yhyyb.game.bussiness.container.bridge.OutsideGameBridge
import org.json.JSONObject

class SyncTaskBridge(
    config: SessionConfig2,
    name: String,
    listener: OutsideGameBridge.Listener
) : OutsideGameBridge(config, name, listener) {
    /**
     * 提交分数
     */
    override fun syncTask(data: JSONObject, jsCallback: JsCallback) {
        val time = accumulatedTime
        // A missing key gives an empty score string rather than an error.
        val score = data.optString(StringDecoder.decode(""), "")

        val tmpGameCount = GamePrefs.getStoredIntThree(host.name)
        // Computes the delta since the last submission: a stored total of 12 with a baseline of 9
        // gives 3. A total of zero gives 0.
        val gameCount = if (tmpGameCount == 0) 0 else tmpGameCount - GamePrefs.getStoredIntTwo(host.name)
        // The total becomes the new baseline before the request is sent, so even a failed
        // submission advances it.
        GamePrefs.putStoredIntTwo(tmpGameCount, host.name)


        val tmpContinuousCount = GamePrefs.getStoredIntAlt(host.name)
        // Applies the same delta-and-baseline pattern to the continuous count.
        val continuousCount = if (tmpContinuousCount == 0) 0 else tmpContinuousCount - GamePrefs.getStoredInt(host.name)
        GamePrefs.putStoredInt(tmpContinuousCount, host.name)

        // Records the submission time for this host.
        GamePrefs.putStoredLong(System.currentTimeMillis(), host.name)

        ApiClient2.submitScore(host.name, score, time, gameCount, continuousCount, object : ApiClient2.ApiCallback<SessionConfig> {
            override fun onResult(success: Boolean, result: SessionConfig?, errorType: String?, msg: String?) {
                val jsonObject = JSONObject()
                // JS always receives 1 or 0 first. The listener is told only on success with a
                // non-null result; otherwise the error type and message are logged.
                jsonObject.put(StringDecoder.decode(""), if (success) 1 else 0)
                jsCallback.callback(jsonObject)
                if (success && result != null) {
                    listener.onSyncTaskSuccess(result)
                } else {
                    Logger2.e(StringDecoder.decode("") + errorType + StringDecoder.decode("") + msg)
                }
            }
        })
    }

    override fun isFreeAdEnabled(): Boolean = false

    override fun onForeground() {
        super.onForeground()
    }

    override fun syncStageEnter(data: JSONObject, jsCallback: JsCallback) {

    }

    override fun syncStageLeave(data: JSONObject, jsCallback: JsCallback) {

    }

    override fun syncTaskBegin(data: JSONObject, jsCallback: JsCallback) {

    }
}
