/*
 * Wraps a set of JSON-over-HTTP server calls in one Kotlin singleton. Each request method builds
 * its URL from getBaseUrl() plus two path parts, fills a JSONObject body and sends it as a Volley
 * POST through HttpRequestBuilder. The response or VolleyError then goes to a small private
 * handler. For most calls that handler parses the JSON and answers an ApiCallback with (success,
 * data, code, message); report-only calls just write to AppLogger. All ad queries go through
 * requestAd and differ only in their adType number and in which optional fields they fill. A few
 * calls time the round trip with SystemClock.elapsedRealtime() and send the cost to EventTracker2,
 * and the object keeps no mutable state between calls.
 */
package com.app

import android.os.SystemClock
import com.android.volley.Request
import com.android.volley.VolleyError
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.yao.guang.base.net.YGServerError
import org.json.JSONArray
import org.json.JSONObject
import com.lanmelor.Timing

/**
 * As a Kotlin object it is reached as ApiClient2.method() without an instance, and it holds no
 * fields, so calls share nothing except the environment lookup inside getBaseUrl().
 */
object ApiClient2 {

    /**
     * Result channel for the request methods that report back. success says whether the request
     * worked and, where a handler checks it, whether parsing produced a value. data is the parsed
     * value or a per-method fallback. code is a fixed per-call string or a server error code, and
     * message is the error text or empty. The in-projection lets a callback for a supertype of T
     * be passed.
     */
    interface ApiCallback<in T> {
        fun onResult(success: Boolean, data: T?, code: String?, message: String?)
    }

    // ========== 私有工具 ==========
    private fun getBaseUrl(): String {
        // Both candidate hosts are resolved on every call, so getBaseUrl() caches nothing and a
        // change in AppContext.isTestEnv() takes effect on the very next request.
        val prodHost = StringDecoder.decode("")
        val testHost = StringDecoder.decode("")
        // The hidden hosts are the game server's; where they are hidden, the environment_host setting points it here.
        return (if (AppContext.isTestEnv()) testHost else prodHost).ifEmpty { AppConstants.getEnvironmentHost() }
    }

    // ========== API 方法 ==========

    fun reportLocation(gameId: String, latitude: Double, longitude: Double, isPerfect: Boolean, callback: ApiCallback<Timing.ChannelConfig>) {
        // URL and body are built fresh for each call. The body carries the game id, both
        // coordinates, the isPerfect flag and the installed-app list.
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply {
            put(StringDecoder.decode(""), gameId)
            put(StringDecoder.decode(""), latitude)
            put(StringDecoder.decode(""), longitude)
            put(StringDecoder.decode(""), isPerfect)
            val apps = JSONArray()
            // Each entry from InstalledAppsProvider.listAvailable is appended as-is and in the
            // provider's order; an empty result still sends an empty array under its key.
            for (app in InstalledAppsProvider.listAvailable(AppContext.getApplication())) apps.put(app)
            put(StringDecoder.decode(""), apps)
        }
        // Taken just before the request is built and captured by both handlers. elapsedRealtime is
        // monotonic, so wall-clock changes cannot distort the cost: a start of 10000 ms and a
        // handler reading of 10350 ms give a cost of 350.
        val startTime = SystemClock.elapsedRealtime()
        // The success and error lambdas only forward to the handlers, carrying the captured
        // startTime and callback along with the response or error.
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { handleLocationSuccess(startTime, callback, it) }
            .onError { handleLocationFailure(startTime, callback, it) }
            .build().execute()
    }

    /**
     * Parses the body into Timing.ChannelConfig, records the elapsed time and then reports success
     * only when parsing produced a value. A null json and an unparseable one both end in the
     * failure branch with null data and an empty message.
     */
    private fun handleLocationSuccess(startTime: Long, callback: ApiCallback<Timing.ChannelConfig>, json: JSONObject?) {
        val result = Timing.ChannelConfig.parseChannel(json)
        val cost = SystemClock.elapsedRealtime() - startTime
        // The timing event is sent before the result is checked, so both parse outcomes are
        // counted. For example, start 1000 ms and now 1420 ms put cost 420 into the event.
        EventTracker2.track(StringDecoder.decode(""), JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), cost)
        })
        if (result != null) {
            // The detail logging is wrapped so that an exception while building or writing the
            // line is only printed and cannot stop the success callback below.
            try {
                AppLogger.logDetail(StringDecoder.decode("") + (json?.toString() ?: StringDecoder.decode("")))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            callback.onResult(true, result, StringDecoder.decode(""), "")
        } else {
            callback.onResult(false, null, StringDecoder.decode(""), "")
        }
    }

    /**
     * Records the same timing event as the success path, then splits by error type. A
     * YGServerError passes its own errorCode, as text, and its message. Any other error gets a
     * fixed code plus the Volley message, or an empty message when error itself is null.
     */
    private fun handleLocationFailure(startTime: Long, callback: ApiCallback<Timing.ChannelConfig>, error: VolleyError?) {
        val cost = SystemClock.elapsedRealtime() - startTime
        EventTracker2.track(StringDecoder.decode(""), JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), cost)
        })
        // The is-check smart-casts error so errorCode is reachable. A server error with code 1003
        // would reach the caller as code "1003".
        if (error is YGServerError) {
            callback.onResult(false, null, error.errorCode.toString(), error.message ?: "")
        } else {
            callback.onResult(false, null, StringDecoder.decode(""), if (error != null) error.message else "")
        }
    }

    /**
     * Sends one score entry. The first body field is Encoder.encode of GameBusinessSdk's
     * application, while the request itself is built with AppContext's application.
     */
    fun submitScore(gameId: String, nickname: String, score: Float, duration: Int, level: Int, callback: ApiCallback<ScoreResult>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply {
            put(StringDecoder.decode(""), Encoder.encode(GameBusinessSdk.getApplication()))
            put(StringDecoder.decode(""), gameId)
            put(StringDecoder.decode(""), nickname)
            put(StringDecoder.decode(""), score)
            put(StringDecoder.decode(""), duration)
            put(StringDecoder.decode(""), level)
        }
        // Errors go to failResult, shared with submitResult, so both report null data with the
        // Volley message.
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { handleScoreSuccess(nickname, callback, it) }
            .onError { failResult(callback, it) }
            .build().execute()
    }

    /**
     * Parses a ScoreResult through SessionConfig and stamps the caller's nickname into its label
     * before reporting, so the label holds the name that was sent. A null parse yields failure
     * with null data.
     */
    private fun handleScoreSuccess(nickname: String, callback: ApiCallback<ScoreResult>, json: JSONObject?) {
        val result = SessionConfig.parse(json)
        result?.label = nickname
        if (result != null) {
            callback.onResult(true, result, StringDecoder.decode(""), "")
        } else {
            callback.onResult(false, null, StringDecoder.decode(""), "")
        }
    }

    /**
     * Sends the flags as a JSON array in list order, with duplicates kept, plus the autoSave flag.
     * The boolean callback mirrors only whether Volley reported success.
     */
    fun submitFlagList(flags: List<String>, autoSave: Boolean, callback: ApiCallback<Boolean>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply {
            val arr = JSONArray()
            for (f in flags) arr.put(f)
            put(StringDecoder.decode(""), arr)
            put(StringDecoder.decode(""), autoSave)
        }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { succeedTrue(callback, it) }
            .onError { failFalse(callback, it) }
            .build().execute()
    }

    /**
     * The response body is ignored: any response Volley delivers as success yields (true, true).
     */
    private fun succeedTrue(callback: ApiCallback<Boolean>, json: JSONObject?) {
        callback.onResult(true, true, StringDecoder.decode(""), "")
    }
    /**
     * Failure reports false both as success and as data, so a caller that reads only data gets the
     * same answer.
     */
    private fun failFalse(callback: ApiCallback<Boolean>, error: VolleyError?) {
        callback.onResult(false, false, StringDecoder.decode(""), if (error != null) error.message else "")
    }

    /**
     * Thin entry to requestAd with adType 1, passing its arguments through unchanged. A null
     * adInfo simply leaves out the nested ad object. Because adInfo has a default but threshold
     * does not, callers need named arguments to skip adInfo.
     */
    fun queryReward(param: String, adInfo: AdInfo? = null, threshold: Long, callback: ApiCallback<AdResult>) {
        requestAd(param, adInfo, threshold, 1, callback)
    }
    /**
     * Identical to queryReward except that the request carries adType 3.
     */
    fun queryRewardDelayed(param: String, adInfo: AdInfo? = null, threshold: Long, callback: ApiCallback<AdResult>) {
        requestAd(param, adInfo, threshold, 3, callback)
    }

    /**
     * Report-only call: sends six AdInfo fields flat in the body and returns nothing to the
     * caller; the outcome only reaches AppLogger.
     */
    fun reportAdInfo(adInfo: AdInfo) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply {
            put(StringDecoder.decode(""), adInfo.adSourceType)
            put(StringDecoder.decode(""), adInfo.ecpm)
            put(StringDecoder.decode(""), adInfo.positionId)
            put(StringDecoder.decode(""), adInfo.sessionId)
            put(StringDecoder.decode(""), adInfo.sourceId)
            put(StringDecoder.decode(""), adInfo.adCodeId)
        }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { logAdInfoSuccess(it) }
            .onError { logAdInfoFailure(adInfo, it) }
            .build().execute()
    }
    private fun logAdInfoSuccess(json: JSONObject?) = AppLogger.log(StringDecoder.decode(""))
    /**
     * The failure log line includes the ad's session id and the Volley message, so a failed report
     * can be matched to its session. A null error or message adds nothing after the separator.
     */
    private fun logAdInfoFailure(adInfo: AdInfo, error: VolleyError?) =
        AppLogger.logDetail(StringDecoder.decode("") + "${adInfo.sessionId}：${error?.message ?: ""}")

    /**
     * Sends one string under a single key. Success and failure are only logged, through the same
     * two handlers that reportGameEnter uses.
     */
    fun reportDevice(data: String) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply { put(StringDecoder.decode(""), data) }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { logDeviceSuccess(it) }
            .onError { logDeviceFailure(it) }
            .build().execute()
    }
    private fun logDeviceSuccess(json: JSONObject?) = AppLogger.log(StringDecoder.decode(""))
    /**
     * A null error or a null message adds an empty suffix rather than the text "null".
     */
    private fun logDeviceFailure(error: VolleyError?) = AppLogger.log(StringDecoder.decode("") + (error?.message ?: ""))

    /**
     * Shares the device-report log handlers, so its log lines cannot be told apart from
     * reportDevice's by the handler text alone.
     */
    fun reportGameEnter(gameId: String) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply { put(StringDecoder.decode(""), gameId) }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { logDeviceSuccess(it) }
            .onError { logDeviceFailure(it) }
            .build().execute()
    }

    /**
     * Sends two integers and reports a boolean that mirrors only the HTTP outcome; the response
     * body is not read.
     */
    fun updateStatus(appId: Int, status: Int, callback: ApiCallback<Boolean>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply {
            put(StringDecoder.decode(""), appId)
            put(StringDecoder.decode(""), status)
        }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { succeedStatusTrue(callback, it) }
            .onError { failStatusFalse(callback, it) }
            .build().execute()
    }
    private fun succeedStatusTrue(callback: ApiCallback<Boolean>, json: JSONObject?) = callback.onResult(true, true, StringDecoder.decode(""), "")
    private fun failStatusFalse(callback: ApiCallback<Boolean>, error: VolleyError?) = callback.onResult(false, false, StringDecoder.decode(""), if (error != null) error.message else "")

    /**
     * Posts an empty JSON object; the server tells this request apart only by its path.
     */
    fun fetchItems(callback: ApiCallback<List<ItemInfo>>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject()
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parseItemsSuccess(callback, it) }
            .onError { failList(callback, it) }
            .build().execute()
    }
    /**
     * Success is reported as true whatever ItemListParser.parse returns; its value is passed
     * through unchecked.
     */
    private fun parseItemsSuccess(callback: ApiCallback<List<ItemInfo>>, json: JSONObject?) {
        val items = ItemListParser.parse(json)
        callback.onResult(true, items, StringDecoder.decode(""), "")
    }
    /**
     * Failure hands back an empty list instead of null, so a caller that ignores success can still
     * iterate data without a null check.
     */
    private fun failList(callback: ApiCallback<List<ItemInfo>>, error: VolleyError?) {
        callback.onResult(false, emptyList(), StringDecoder.decode(""), if (error != null) error.message else "")
    }

    /**
     * Asks for gift info by app id. The GiftInfo.parse result goes out with success true without a
     * null check, unlike fetchWallet, which turns a null parse into failure.
     */
    fun fetchGift(appId: String, callback: ApiCallback<GiftInfo>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply { put(StringDecoder.decode(""), appId) }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parseGiftSuccess(callback, it) }
            .onError { failGift(callback, it) }
            .build().execute()
    }
    private fun parseGiftSuccess(callback: ApiCallback<GiftInfo>, json: JSONObject?) {
        val gift = GiftInfo.parse(json)
        callback.onResult(true, gift, StringDecoder.decode(""), "")
    }
    private fun failGift(callback: ApiCallback<GiftInfo>, error: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decode(""), if (error != null) error.message else "")
    }

    /**
     * Posts an empty body and expects the token inside an array in the response.
     */
    fun fetchToken(callback: ApiCallback<String>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject()
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parseTokenSuccess(callback, it) }
            .onError { failString(callback, it) }
            .build().execute()
    }
    private fun parseTokenSuccess(callback: ApiCallback<String>, json: JSONObject?) {
        // Reads the first object of a response array and a string field inside it. Any missing
        // step yields an empty string, so an empty array gives "" while success stays true.
        val tk = json?.optJSONArray(StringDecoder.decode(""))?.optJSONObject(0)?.optString(StringDecoder.decode("")) ?: ""
        callback.onResult(true, tk, StringDecoder.decode(""), "")
    }
    private fun failString(callback: ApiCallback<String>, error: VolleyError?) {
        // Failure also hands back an empty string, so data alone cannot tell a failed call from an
        // empty token; check success.
        callback.onResult(false, "", StringDecoder.decode(""), if (error != null) error.message else "")
    }

    /**
     * Passes no param, so the body has no param field. Named arguments are needed here because
     * param comes first and has a default.
     */
    fun requestAdByType6(adInfo: AdInfo, threshold: Long, callback: ApiCallback<AdResult>) {
        requestAd(ad = adInfo, threshold = threshold, adType = 6, callback = callback)
    }

    /**
     * Empty-body request whose answer is an Int and a Boolean returned together as a Pair.
     */
    fun fetchLimit(callback: ApiCallback<Pair<Int, Boolean>>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject()
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parseLimitSuccess(callback, it) }
            .onError { failLimit(callback, it) }
            .build().execute()
    }
    private fun parseLimitSuccess(callback: ApiCallback<Pair<Int, Boolean>>, json: JSONObject?) {
        // Each field falls back on its own when absent, or when json is null. A body holding only
        // the integer field set to 5 yields Pair(5, false).
        val limit = json?.optInt(StringDecoder.decode(""), 0) ?: 0
        val isNew = json?.optBoolean(StringDecoder.decode(""), false) ?: false
        callback.onResult(true, Pair(limit, isNew), StringDecoder.decode(""), "")
    }
    private fun failLimit(callback: ApiCallback<Pair<Int, Boolean>>, error: VolleyError?) {
        // Failure returns the same Pair(0, false) that an empty success body produces, so only the
        // success flag separates the two cases.
        callback.onResult(false, Pair(0, false), StringDecoder.decode(""), if (error != null) error.message else "")
    }

    /**
     * Report-only call: the session id and play count go in the body and the outcome is only
     * logged. plays is a Long and is sent as a JSON number.
     */
    fun reportPlay(sessionId: String, plays: Long) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply {
            put(StringDecoder.decode(""), sessionId)
            put(StringDecoder.decode(""), plays)
        }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { logPlaySuccess(it) }
            .onError { logPlayFailure(it) }
            .build().execute()
    }
    private fun logPlaySuccess(json: JSONObject?) = AppLogger.log(StringDecoder.decode(""))
    private fun logPlayFailure(error: VolleyError?) = AppLogger.log(StringDecoder.decode("") + (error?.message ?: ""))

    /**
     * Posts user id, amount and status. The PaymentInfo.parse result reaches the caller with
     * success true even if the parser returns null.
     */
    fun submitPayment(userId: String, amount: Double, status: Int, callback: ApiCallback<PaymentInfo>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply {
            put(StringDecoder.decode(""), userId)
            put(StringDecoder.decode(""), amount)
            put(StringDecoder.decode(""), status)
        }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parsePaymentSuccess(callback, it) }
            .onError { failPayment(callback, it) }
            .build().execute()
    }
    private fun parsePaymentSuccess(callback: ApiCallback<PaymentInfo>, json: JSONObject?) {
        val pay = PaymentInfo.parse(json)
        callback.onResult(true, pay, StringDecoder.decode(""), "")
    }
    private fun failPayment(callback: ApiCallback<PaymentInfo>, error: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decode(""), if (error != null) error.message else "")
    }

    /**
     * Report-only call: country and amount go in the body and the outcome only reaches AppLogger.
     */
    fun reportAmount(country: String, amount: Double) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply {
            put(StringDecoder.decode(""), country)
            put(StringDecoder.decode(""), amount)
        }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { logAmountSuccess(it) }
            .onError { logAmountFailure(it) }
            .build().execute()
    }
    private fun logAmountSuccess(json: JSONObject?) = AppLogger.log(StringDecoder.decode(""))
    private fun logAmountFailure(error: VolleyError?) = AppLogger.log(StringDecoder.decode("") + (error?.message ?: ""))

    /**
     * Sends the caller's timestamp and passes back a Long read from the response.
     */
    fun fetchServerTime(timestamp: Long, callback: ApiCallback<Long>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply { put(StringDecoder.decode(""), timestamp) }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parseTimeSuccess(callback, it) }
            .onError { failTime(callback, it) }
            .build().execute()
    }
    private fun parseTimeSuccess(callback: ApiCallback<Long>, json: JSONObject?) {
        // With the field absent this yields 0. With a null json the ?. chain leaves serverTime
        // null. Both are reported with success true.
        val serverTime = json?.optLong(StringDecoder.decode(""), 0L)
        callback.onResult(true, serverTime, StringDecoder.decode(""), "")
    }
    private fun failTime(callback: ApiCallback<Long>, error: VolleyError?) {
        // Failure passes null data, so data alone does not separate a failure from a success whose
        // body was null.
        callback.onResult(false, null, StringDecoder.decode(""), if (error != null) error.message else "")
    }

    /**
     * Empty-body request whose response is turned into a SettingsInfo built from two fields.
     */
    fun fetchSettings(callback: ApiCallback<SettingsInfo>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject()
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parseSettingsSuccess(callback, it) }
            .onError { failSettings(callback, it) }
            .build().execute()
    }
    private fun parseSettingsSuccess(callback: ApiCallback<SettingsInfo>, json: JSONObject?) {
        // Each field falls back on its own: an absent boolean gives false and an absent integer
        // gives 0, so a null body yields SettingsInfo(false, 0) with success true.
        val firstOpenAdOn = json?.optBoolean(StringDecoder.decode(""), false) ?: false
        val firstOpenTips = json?.optInt(StringDecoder.decode(""), 0) ?: 0
        callback.onResult(true, SettingsInfo(firstOpenAdOn, firstOpenTips), StringDecoder.decode(""), "")
    }
    private fun failSettings(callback: ApiCallback<SettingsInfo>, error: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decode(""), if (error != null) error.message else "")
    }

    /**
     * Uses adType 2. adInfo is non-null here, so the nested ad object is always present in the
     * body.
     */
    fun requestAdWithFlag(param: String, adInfo: AdInfo, threshold: Long, callback: ApiCallback<AdResult>) {
        requestAd(param, adInfo, threshold, 2, callback)
    }

    /**
     * Sends an error text and logs it locally first.
     */
    fun reportError(errorLog: String) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject()
        // If adding the entry throws, the method prints the stack trace and returns before logging
        // or sending anything.
        try { body.put(StringDecoder.decode(""), errorLog) } catch (e: Exception) { e.printStackTrace(); return }
        // The full error text is logged locally before the network call, so it is kept even if the
        // upload later fails.
        AppLogger.log(StringDecoder.decode("") + errorLog)
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { logErrorReportSuccess(it) }
            .onError { logErrorReportFailure(it) }
            .build().execute()
    }
    private fun logErrorReportSuccess(json: JSONObject?) = AppLogger.log(StringDecoder.decode(""))
    private fun logErrorReportFailure(error: VolleyError?) = AppLogger.log(StringDecoder.decode("") + (if (error != null) error.message else ""))

    /**
     * The result is discarded: both handlers are empty lambdas, so neither success nor failure is
     * logged or reported.
     */
    fun reportCount(count: Int) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply { put(StringDecoder.decode(""), count) }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess {}
            .onError {}
            .build().execute()
    }

    /**
     * Empty-body request answered with a Double and an Int returned together as a Pair.
     */
    fun fetchCoinRate(callback: ApiCallback<Pair<Double, Int>>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject()
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parseCoinRateSuccess(callback, it) }
            .onError { failCoinRate(callback, it) }
            .build().execute()
    }
    private fun parseCoinRateSuccess(callback: ApiCallback<Pair<Double, Int>>, json: JSONObject?) {
        // Missing fields default to 0.0 and 0. A body holding only the double field set to 0.25
        // gives Pair(0.25, 0).
        val rate = json?.optDouble(StringDecoder.decode(""), 0.0) ?: 0.0
        val step = json?.optInt(StringDecoder.decode(""), 0) ?: 0
        callback.onResult(true, Pair(rate, step), StringDecoder.decode(""), "")
    }
    private fun failCoinRate(callback: ApiCallback<Pair<Double, Int>>, error: VolleyError?) {
        // Failure data equals the all-default success value Pair(0.0, 0); rely on success to tell
        // them apart.
        callback.onResult(false, Pair(0.0, 0), StringDecoder.decode(""), if (error != null) error.message else "")
    }

    /**
     * The body carries the six AdInfo fields flat, then the separate sessionId argument under its
     * own key, then extra. adInfo.sessionId and sessionId are both sent even when they are equal.
     */
    fun fetchOrder(sessionId: String, adInfo: AdInfo, extra: String, callback: ApiCallback<OrderInfo>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply {
            put(StringDecoder.decode(""), adInfo.adSourceType)
            put(StringDecoder.decode(""), adInfo.ecpm)
            put(StringDecoder.decode(""), adInfo.positionId)
            put(StringDecoder.decode(""), adInfo.sessionId)
            put(StringDecoder.decode(""), adInfo.sourceId)
            put(StringDecoder.decode(""), adInfo.adCodeId)
            put(StringDecoder.decode(""), sessionId)
            put(StringDecoder.decode(""), extra)
        }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parseOrderSuccess(callback, it) }
            .onError { failOrder(callback, it) }
            .build().execute()
    }
    private fun parseOrderSuccess(callback: ApiCallback<OrderInfo>, json: JSONObject?) {
        val order = OrderInfo.parse(json)
        callback.onResult(true, order, StringDecoder.decode(""), "")
    }
    private fun failOrder(callback: ApiCallback<OrderInfo>, error: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decode(""), error?.message ?: "")
    }

    /**
     * Empty body; the ConfigInfo.parse result is passed through with success true.
     */
    fun fetchConfig(callback: ApiCallback<ConfigInfo>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject()
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parseConfigSuccess(callback, it) }
            .onError { failConfig(callback, it) }
            .build().execute()
    }
    private fun parseConfigSuccess(callback: ApiCallback<ConfigInfo>, json: JSONObject?) {
        val cfg = ConfigInfo.parse(json)
        callback.onResult(true, cfg, StringDecoder.decode(""), "")
    }
    private fun failConfig(callback: ApiCallback<ConfigInfo>, error: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decode(""), if (error != null) error.message else "")
    }

    /**
     * Uses adType 4 with no threshold. The caller's callback is wrapped in ReportingCallback, so
     * the outcome is logged with adInfo.sessionId before the caller sees it.
     */
    fun requestAdSimple(param: String, adInfo: AdInfo, callback: ApiCallback<AdResult>) {
        requestAd(param, adInfo, null, 4, ReportingCallback(adInfo, callback))
    }

    /**
     * Same request shape and the same GiftInfo.parse as fetchGift, but sent to its own path.
     */
    fun fetchCard(appId: String, callback: ApiCallback<GiftInfo>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply { put(StringDecoder.decode(""), appId) }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parseCardSuccess(callback, it) }
            .onError { failCard(callback, it) }
            .build().execute()
    }
    private fun parseCardSuccess(callback: ApiCallback<GiftInfo>, json: JSONObject?) {
        val card = GiftInfo.parse(json)
        callback.onResult(true, card, StringDecoder.decode(""), "")
    }
    private fun failCard(callback: ApiCallback<GiftInfo>, error: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decode(""), if (error != null) error.message else "")
    }

    /**
     * Sends one id and passes the DetailInfo.parse result through with success true.
     */
    fun fetchDetail(id: String, callback: ApiCallback<DetailInfo>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply { put(StringDecoder.decode(""), id) }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parseDetailSuccess(callback, it) }
            .onError { failDetail(callback, it) }
            .build().execute()
    }
    private fun parseDetailSuccess(callback: ApiCallback<DetailInfo>, json: JSONObject?) {
        val detail = DetailInfo.parse(json)
        callback.onResult(true, detail, StringDecoder.decode(""), "")
    }
    private fun failDetail(callback: ApiCallback<DetailInfo>, error: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decode(""), if (error != null) error.message else "")
    }

    /**
     * Empty body; the UserProfile.parse result is passed through with success true.
     */
    fun fetchProfile(callback: ApiCallback<UserProfile>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject()
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parseProfileSuccess(callback, it) }
            .onError { failProfile(callback, it) }
            .build().execute()
    }
    private fun parseProfileSuccess(callback: ApiCallback<UserProfile>, json: JSONObject?) {
        val profile = UserProfile.parse(json)
        callback.onResult(true, profile, StringDecoder.decode(""), "")
    }
    private fun failProfile(callback: ApiCallback<UserProfile>, error: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decode(""), if (error != null) error.message else "")
    }

    /**
     * Sends page and totalLimit as two integers and turns the response into a LayoutSpec without a
     * null check.
     */
    fun fetchList(page: Int, totalLimit: Int, callback: ApiCallback<LayoutSpec>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply {
            put(StringDecoder.decode(""), page)
            put(StringDecoder.decode(""), totalLimit)
        }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parseListSuccess(callback, it) }
            .onError { failList2(callback, it) }
            .build().execute()
    }
    private fun parseListSuccess(callback: ApiCallback<LayoutSpec>, json: JSONObject?) {
        val list = LayoutSpec.parse(json)
        callback.onResult(true, list, StringDecoder.decode(""), "")
    }
    private fun failList2(callback: ApiCallback<LayoutSpec>, error: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decode(""), if (error != null) error.message else "")
    }

    /**
     * Report-only call: sends a server time and a local time side by side and only logs the
     * outcome.
     */
    fun reportTiming(serverTime: Long, localTime: Long) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply {
            put(StringDecoder.decode(""), serverTime)
            put(StringDecoder.decode(""), localTime)
        }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { logTimingSuccess(it) }
            .onError { logTimingFailure(it) }
            .build().execute()
    }
    private fun logTimingSuccess(json: JSONObject?) = AppLogger.log(StringDecoder.decode(""))
    private fun logTimingFailure(error: VolleyError?) = AppLogger.log(StringDecoder.decode("") + (error?.message ?: ""))

    /**
     * Sends one id and answers with an AccountInfo.
     */
    fun fetchAccount(id: String, callback: ApiCallback<AccountInfo>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply { put(StringDecoder.decode(""), id) }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parseAccountSuccess(callback, it) }
            .onError { failAccount(callback, it) }
            .build().execute()
    }
    private fun parseAccountSuccess(callback: ApiCallback<AccountInfo>, json: JSONObject?) {
        val acc = AccountInfo.parse(json)
        callback.onResult(true, acc, StringDecoder.decode(""), "")
    }
    private fun failAccount(callback: ApiCallback<AccountInfo>, error: VolleyError?) {
        // Failure returns a freshly built default AccountInfo rather than null, unlike
        // fetchUserInfo, so callers that read data without checking success get default values.
        callback.onResult(false, AccountInfo(), StringDecoder.decode(""), if (error != null) error.message else "")
    }

    /**
     * Sends one id and passes the UserInfo2.parse result through with success true.
     */
    fun fetchUserInfo(id: String, callback: ApiCallback<UserInfo2>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply { put(StringDecoder.decode(""), id) }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parseUserInfoSuccess(callback, it) }
            .onError { failUserInfo(callback, it) }
            .build().execute()
    }
    private fun parseUserInfoSuccess(callback: ApiCallback<UserInfo2>, json: JSONObject?) {
        val user = UserInfo2.parse(json)
        callback.onResult(true, user, StringDecoder.decode(""), "")
    }
    private fun failUserInfo(callback: ApiCallback<UserInfo2>, error: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decode(""), if (error != null) error.message else "")
    }

    /**
     * Empty body; the BannerInfo.parse result is passed through with success true.
     */
    fun fetchBanner(callback: ApiCallback<BannerInfo>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject()
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parseBannerSuccess(callback, it) }
            .onError { failBanner(callback, it) }
            .build().execute()
    }
    private fun parseBannerSuccess(callback: ApiCallback<BannerInfo>, json: JSONObject?) {
        val banner = BannerInfo.parse(json)
        callback.onResult(true, banner, StringDecoder.decode(""), "")
    }
    private fun failBanner(callback: ApiCallback<BannerInfo>, error: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decode(""), if (error != null) error.message else "")
    }

    /**
     * Sends the reward type and reports true on any HTTP success; the response body is not
     * examined.
     */
    fun claimReward(rewardType: Int, callback: ApiCallback<Boolean>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply { put(StringDecoder.decode(""), rewardType) }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { succeedClaimTrue(callback, it) }
            .onError { failClaim(callback, it) }
            .build().execute()
    }
    private fun succeedClaimTrue(callback: ApiCallback<Boolean>, json: JSONObject?) = callback.onResult(true, true, StringDecoder.decode(""), "")
    private fun failClaim(callback: ApiCallback<Boolean>, error: VolleyError?) = callback.onResult(false, false, StringDecoder.decode(""), if (error != null) error.message else "")

    /**
     * Alias that forwards to fetchQuote, with gid passed as its second, untyped value.
     */
    fun redeemCode(code: String, gid: String, callback: ApiCallback<QuoteInfo>) = fetchQuote(code, gid, callback)

    /**
     * amount is Any, so JSONObject.put(String, Object) stores whatever it is given: a String gid
     * from redeemCode goes out as a JSON string and a number as a number.
     */
    fun fetchQuote(serial: String, amount: Any, callback: ApiCallback<QuoteInfo>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply {
            put(StringDecoder.decode(""), serial)
            put(StringDecoder.decode(""), amount)
        }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parseQuoteSuccess(callback, it) }
            .onError { failQuote(callback, it) }
            .build().execute()
    }
    private fun parseQuoteSuccess(callback: ApiCallback<QuoteInfo>, json: JSONObject?) {
        val quote = QuoteInfo.parse(json)
        callback.onResult(true, quote, StringDecoder.decode(""), "")
    }
    private fun failQuote(callback: ApiCallback<QuoteInfo>, error: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decode(""), if (error != null) error.message else "")
    }

    /**
     * Ids go into a JSON array in list order; an empty list sends an empty array.
     */
    fun submitIds(ids: List<Int>, callback: ApiCallback<Boolean>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply {
            val arr = JSONArray()
            for (i in ids) arr.put(i)
            put(StringDecoder.decode(""), arr)
        }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { succeedIdsTrue(callback, it) }
            .onError { failIds(callback, it) }
            .build().execute()
    }
    private fun succeedIdsTrue(callback: ApiCallback<Boolean>, json: JSONObject?) = callback.onResult(true, true, StringDecoder.decode(""), "")
    private fun failIds(callback: ApiCallback<Boolean>, error: VolleyError?) = callback.onResult(false, false, StringDecoder.decode(""), if (error != null) error.message else "")

    /**
     * Empty-body request answered with a WalletInfo.
     */
    fun fetchWallet(callback: ApiCallback<WalletInfo>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject()
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parseWalletSuccess(callback, it) }
            .onError { failWallet(callback, it) }
            .build().execute()
    }
    private fun parseWalletSuccess(callback: ApiCallback<WalletInfo>, json: JSONObject?) {
        val wallet = WalletInfo.parse(json)
        // Unlike the other fetch handlers, a null WalletInfo is reported as failure with null data
        // and an empty message.
        if (wallet != null) {
            callback.onResult(true, wallet, StringDecoder.decode(""), "")
        } else {
            callback.onResult(false, null, StringDecoder.decode(""), "")
        }
    }
    private fun failWallet(callback: ApiCallback<WalletInfo>, error: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decode(""), if (error != null) error.message else "")
    }

    /**
     * Reports true on any HTTP success without reading the body.
     */
    fun checkVersion(callback: ApiCallback<Boolean>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject()
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { succeedVersionTrue(callback, it) }
            .onError { failVersion(callback, it) }
            .build().execute()
    }
    private fun succeedVersionTrue(callback: ApiCallback<Boolean>, json: JSONObject?) = callback.onResult(true, true, StringDecoder.decode(""), "")
    private fun failVersion(callback: ApiCallback<Boolean>, error: VolleyError?) = callback.onResult(false, false, StringDecoder.decode(""), if (error != null) error.message else "")

    /**
     * Sends the timestamp and, like checkVersion, reports true on any HTTP success without reading
     * the body.
     */
    fun checkExpiry(timestamp: Long, callback: ApiCallback<Boolean>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply { put(StringDecoder.decode(""), timestamp) }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { succeedExpiryTrue(callback, it) }
            .onError { failExpiry(callback, it) }
            .build().execute()
    }
    private fun succeedExpiryTrue(callback: ApiCallback<Boolean>, json: JSONObject?) = callback.onResult(true, true, StringDecoder.decode(""), "")
    private fun failExpiry(callback: ApiCallback<Boolean>, error: VolleyError?) = callback.onResult(false, false, StringDecoder.decode(""), if (error != null) error.message else "")

    /**
     * Unlike checkVersion, the reported data comes from a boolean field of the response.
     */
    fun checkStatus(callback: ApiCallback<Boolean>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject()
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parseBooleanSuccess(callback, it) }
            .onError { failStatus(callback, it) }
            .build().execute()
    }
    private fun parseBooleanSuccess(callback: ApiCallback<Boolean>, json: JSONObject?) {
        // An absent field or a null json gives false while success stays true, so (true, false)
        // can mean a real false or an empty body.
        val result = json?.optBoolean(StringDecoder.decode(""), false) ?: false
        callback.onResult(true, result, StringDecoder.decode(""), "")
    }
    private fun failStatus(callback: ApiCallback<Boolean>, error: VolleyError?) = callback.onResult(false, false, StringDecoder.decode(""), if (error != null) error.message else "")

    /**
     * Report-only call: six AdInfo fields plus the separate sessionId. It shares its log handlers
     * with uploadUserInfo.
     */
    fun uploadLog(sessionId: String, adInfo: AdInfo) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply {
            put(StringDecoder.decode(""), adInfo.adSourceType)
            put(StringDecoder.decode(""), adInfo.ecpm)
            put(StringDecoder.decode(""), adInfo.positionId)
            put(StringDecoder.decode(""), adInfo.sessionId)
            put(StringDecoder.decode(""), adInfo.sourceId)
            put(StringDecoder.decode(""), adInfo.adCodeId)
            put(StringDecoder.decode(""), sessionId)
        }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { logLogSuccess(it) }
            .onError { logLogFailure(it) }
            .build().execute()
    }
    private fun logLogSuccess(json: JSONObject?) = AppLogger.log(StringDecoder.decode(""))
    private fun logLogFailure(error: VolleyError?) = AppLogger.log(StringDecoder.decode("") + (error?.message ?: ""))

    /**
     * Sends only the first four AdInfo fields (adSourceType, ecpm, positionId, sessionId), not
     * sourceId or adCodeId.
     */
    fun uploadUserInfo(adInfo: AdInfo) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply {
            put(StringDecoder.decode(""), adInfo.adSourceType)
            put(StringDecoder.decode(""), adInfo.ecpm)
            put(StringDecoder.decode(""), adInfo.positionId)
            put(StringDecoder.decode(""), adInfo.sessionId)
        }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { logLogSuccess(it) }
            .onError { logLogFailure(it) }
            .build().execute()
    }

    /**
     * Posts one game event with its timing values, the installed-app list and a background flag,
     * and answers with a ScoreResult.
     */
    fun submitEvent(gameId: String, timestamp: Long, eventType: String, extra: Long, value: Float, duration: Int, scene: Int, isFromBackground: Boolean, callback: ApiCallback<ScoreResult>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply {
            put(StringDecoder.decode(""), gameId)
            put(StringDecoder.decode(""), timestamp)
            put(StringDecoder.decode(""), eventType)
            put(StringDecoder.decode(""), extra)
            put(StringDecoder.decode(""), value)
            put(StringDecoder.decode(""), duration)
            put(StringDecoder.decode(""), scene)
            val apps = JSONArray()
            // The installed-app list is gathered at call time, in provider order, the same way
            // reportLocation gathers it.
            for (app in InstalledAppsProvider.listAvailable(AppContext.getApplication())) apps.put(app)
            put(StringDecoder.decode(""), apps)
            // The Boolean is sent as an integer: 1 for true and 0 for false.
            put(StringDecoder.decode(""), if (isFromBackground) 1 else 0)
        }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { handleEventSuccess(eventType, gameId, callback, it) }
            .onError { failEvent(callback, it) }
            .build().execute()
    }
    /**
     * Stamps eventType, not a nickname, into the result's label, then logs the game id, the event
     * type and the raw response before a successful callback.
     */
    private fun handleEventSuccess(eventType: String, gameId: String, callback: ApiCallback<ScoreResult>, json: JSONObject?) {
        val result = SessionConfig.parse(json)
        result?.label = eventType
        if (result != null) {
            try {
                AppLogger.logDetail(StringDecoder.decode("") + gameId + "" + eventType + "" + (json?.toString() ?: StringDecoder.decode("")))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            callback.onResult(true, result, StringDecoder.decode(""), "")
        } else {
            callback.onResult(false, null, StringDecoder.decode(""), "")
        }
    }
    // The error message is read but not passed on; the callback always gets an empty message.
    private fun failEvent(callback: ApiCallback<ScoreResult>, error: VolleyError?) {
        error?.message
        callback.onResult(false, null, StringDecoder.decode(""), "")
    }

    /**
     * Carries submitScore's fields plus longitude, latitude and the installed-app list, and times
     * the round trip like reportLocation.
     */
    fun submitRecord(gameId: String, nickname: String, score: Float, duration: Int, level: Int, longitude: Double, latitude: Double, callback: ApiCallback<ScoreResult>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply {
            put(StringDecoder.decode(""), Encoder.encode(GameBusinessSdk.getApplication()))
            put(StringDecoder.decode(""), gameId)
            put(StringDecoder.decode(""), nickname)
            put(StringDecoder.decode(""), score)
            put(StringDecoder.decode(""), duration)
            put(StringDecoder.decode(""), level)
            put(StringDecoder.decode(""), longitude)
            put(StringDecoder.decode(""), latitude)
            val apps = JSONArray()
            for (app in InstalledAppsProvider.listAvailable(AppContext.getApplication())) apps.put(app)
            put(StringDecoder.decode(""), apps)
        }
        // Captured before the request and used by both handlers to compute the cost in
        // milliseconds.
        val startTime = SystemClock.elapsedRealtime()
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { handleRecordSuccess(nickname, startTime, gameId, callback, it) }
            .onError { handleRecordFailure(startTime, callback, it) }
            .build().execute()
    }
    /**
     * The label takes the nickname. The cost is tracked before the null check, so failed parses
     * are timed too.
     */
    private fun handleRecordSuccess(nickname: String, startTime: Long, gameId: String, callback: ApiCallback<ScoreResult>, json: JSONObject?) {
        val result = SessionConfig.parse(json)
        result?.label = nickname
        val cost = SystemClock.elapsedRealtime() - startTime
        EventTracker2.track(StringDecoder.decode(""), JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), cost)
        })
        if (result != null) {
            try {
                AppLogger.logDetail(StringDecoder.decode("") + gameId + "" + nickname + "" + (json?.toString() ?: StringDecoder.decode("")))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            callback.onResult(true, result, StringDecoder.decode(""), "")
        } else {
            callback.onResult(false, null, StringDecoder.decode(""), "")
        }
    }
    /**
     * Timing is tracked on failure as well. Unlike handleLocationFailure, a YGServerError gets no
     * special treatment, and the fixed code is used.
     */
    private fun handleRecordFailure(startTime: Long, callback: ApiCallback<ScoreResult>, error: VolleyError?) {
        val cost = SystemClock.elapsedRealtime() - startTime
        EventTracker2.track(StringDecoder.decode(""), JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), cost)
        })
        callback.onResult(false, null, StringDecoder.decode(""), if (error != null) error.message else "")
    }

    /**
     * Same fields as submitRecord except the installed-app list, and no timing. Its failures go
     * through failResult, like submitScore's.
     */
    fun submitResult(gameId: String, nickname: String, score: Float, duration: Int, level: Int, longitude: Double, latitude: Double, callback: ApiCallback<ScoreResult>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply {
            put(StringDecoder.decode(""), Encoder.encode(GameBusinessSdk.getApplication()))
            put(StringDecoder.decode(""), gameId)
            put(StringDecoder.decode(""), nickname)
            put(StringDecoder.decode(""), score)
            put(StringDecoder.decode(""), duration)
            put(StringDecoder.decode(""), level)
            put(StringDecoder.decode(""), longitude)
            put(StringDecoder.decode(""), latitude)
        }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { handleResultSuccess(nickname, gameId, callback, it) }
            .onError { failResult(callback, it) }
            .build().execute()
    }
    private fun handleResultSuccess(nickname: String, gameId: String, callback: ApiCallback<ScoreResult>, json: JSONObject?) {
        val result = SessionConfig.parse(json)
        result?.label = nickname
        if (result != null) {
            try {
                AppLogger.logDetail(StringDecoder.decode("") + gameId + "" + nickname + "" + (json?.toString() ?: StringDecoder.decode("")))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            callback.onResult(true, result, StringDecoder.decode(""), "")
        } else {
            callback.onResult(false, null, StringDecoder.decode(""), "")
        }
    }
    /**
     * Shared by submitScore and submitResult: null data, a fixed code and the Volley message, or
     * empty when error is null.
     */
    private fun failResult(callback: ApiCallback<ScoreResult>, error: VolleyError?) = callback.onResult(false, null, StringDecoder.decode(""), if (error != null) error.message else "")

    /**
     * Uses adType 7. The caller gets nothing back; ErrorLogCallback only logs the outcome with
     * adInfo.sessionId.
     */
    fun requestAdNoCallback(param: String, adInfo: AdInfo, threshold: Long) {
        requestAd(param, adInfo, threshold, 7, ErrorLogCallback(adInfo))
    }

    /**
     * Common ad request. param, ad and threshold are each added only when non-null, so absent
     * values are left out rather than sent as JSON null. The adType values passed by this object's
     * wrappers are 1, 2, 3, 4, 6 and 7.
     */
    fun requestAd(param: String? = null, ad: AdInfo?, threshold: Long? = null, adType: Int, callback: ApiCallback<AdResult>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply {
            // The six ad fields are nested in their own object here, whereas reportAdInfo,
            // fetchOrder, uploadLog and submitUserAction send them flat in the body.
            ad?.let {
                val obj = JSONObject()
                obj.put(StringDecoder.decode(""), it.adSourceType)
                obj.put(StringDecoder.decode(""), it.ecpm)
                obj.put(StringDecoder.decode(""), it.positionId)
                obj.put(StringDecoder.decode(""), it.sessionId)
                obj.put(StringDecoder.decode(""), it.sourceId)
                obj.put(StringDecoder.decode(""), it.adCodeId)
                put(StringDecoder.decode(""), obj)
            }
            param?.let { put(StringDecoder.decode(""), it) }
            threshold?.let { put(StringDecoder.decode(""), it) }
            // adType is the one field every ad request sends.
            put(StringDecoder.decode(""), adType)
        }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { parseAdSuccess(callback, it) }
            .onError { failAd(callback, it) }
            .build().execute()
    }
    /**
     * AdResult.fromJson's output goes to the callback with success true even if it is null.
     * ReportingCallback and ErrorLogCallback treat a null data as failure in their own logs.
     */
    private fun parseAdSuccess(callback: ApiCallback<AdResult>, json: JSONObject?) {
        val result = AdResult.fromJson(json)
        callback.onResult(true, result, StringDecoder.decode(""), "")
    }
    private fun failAd(callback: ApiCallback<AdResult>, error: VolleyError?) = callback.onResult(false, null, StringDecoder.decode(""), if (error != null) error.message else "")

    /**
     * Sends six AdInfo fields, the separate sessionId and a phase string, and reports true on any
     * HTTP success.
     */
    fun submitUserAction(sessionId: String, adInfo: AdInfo, phase: String, callback: ApiCallback<Boolean>) {
        val url = RequestUrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val body = JSONObject().apply {
            put(StringDecoder.decode(""), adInfo.adSourceType)
            put(StringDecoder.decode(""), adInfo.ecpm)
            put(StringDecoder.decode(""), adInfo.positionId)
            put(StringDecoder.decode(""), adInfo.sessionId)
            put(StringDecoder.decode(""), adInfo.sourceId)
            put(StringDecoder.decode(""), adInfo.adCodeId)
            put(StringDecoder.decode(""), sessionId)
            put(StringDecoder.decode(""), phase)
        }
        HttpRequestBuilder.newBuilder(AppContext.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(body)
            .onSuccess { succeedActionTrue(callback, it) }
            .onError { failActionFalse(callback, it) }
            .build().execute()
    }
    private fun succeedActionTrue(callback: ApiCallback<Boolean>, json: JSONObject?) = callback.onResult(true, true, StringDecoder.decode(""), "")
    private fun failActionFalse(callback: ApiCallback<Boolean>, error: VolleyError?) = callback.onResult(false, false, StringDecoder.decode(""), error?.message ?: "")
}
