/*
 * Bridges string-based calls to purchases and reward queries. pay decodes a JSON request. startPay
 * then checks for a top activity and a purchase service before launching the purchase. The outcome
 * flows back through PayCallback, which turns the order into a JSON string. The reward queries
 * give the remote API a StateCallback or DurationCallback, which update UserSession before
 * forwarding the result.
 */
package com.app

import com.app.RewardApi as GameRemoteApi
import com.blankj.utilcode.util.ActivityUtils
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import com.yao.guang.base.services.function.FunctionInnerBuy
import kotlinx.serialization.Serializable
import org.json.JSONObject

object PayBridge {

    @Serializable
    data class PayRequest(
        val payMode: Int = 0,
        val commodityID: String = "",
        val commodityNum: Int = 0,
        val extra: String = ""
    ) {
        /**
         * commodityID and commodityNum are always passed; an empty extra is never passed to g.
         */
        fun toBuyParams(): FunctionInnerBuy.b {
            val params = FunctionInnerBuy.b()
            params.e(commodityID)
            params.f(commodityNum)
            if (extra.isNotEmpty()) params.g(extra)
            return params
        }
    }

    @Serializable
    data class OrderRequest(val orderId: String)

    /**
     * The order id read from the result becomes the only field of the OrderRequest handed to the
     * callback.
     */
    private fun onBuySuccess(callback: LoginCallback<OrderRequest>, result: FunctionInnerBuy.c) {
        callback.onResult(true, OrderRequest(result.b()), fi2.a(""), "")
    }

    /**
     * The numeric code travels in the message argument as text, and the error message travels in
     * the errorCode argument.
     */
    private fun onBuyError(callback: LoginCallback<OrderRequest>, error: BuyErrorInfo) {
        val code = error.code
        val msg = error.message
        callback.onResult(false, null, "$code", msg)
    }

    /**
     * Each failure path reports exactly once and returns before any purchase starts. The top
     * activity is checked before the purchase service.
     */
    fun startPay(request: PayRequest, callback: LoginCallback<OrderRequest>) {
        val activity = ActivityUtils.getTopActivity()
        if (activity == null) {
            callback.onResult(false, null, fi2.a(""), fi2.a(""))
            return
        }
        val buy = AppContext.getFunctionInnerBuy()
        if (buy == null) {
            callback.onResult(false, null, fi2.a(""), fi2.a(""))
            return
        }
        buy.b0(activity, request.payMode, request.toBuyParams(),
            { result -> onBuySuccess(callback, result) },
            { error -> onBuyError(callback, error) }
        )
    }

    /**
     * A request that fails to decode is reported as a failure with an error JSON and never reaches
     * startPay. Fields missing from the JSON fall back to the defaults declared in PayRequest.
     */
    fun pay(request: String, callback: LoginCallback<String>) {
        val payRequest = try {
            KotlinxSerializationUtils.json.decodeFromString(PayRequest.serializer(), request)
        } catch (e: Exception) {
            e.printStackTrace()
            val errJson = JSONObject()
            errJson.put(fi2.a(""), fi2.a(""))
            errJson.put(fi2.a(""), fi2.a(""))
            callback.onResult(false, errJson.toString(), fi2.a(""), fi2.a(""))
            return
        }
        startPay(payRequest, PayCallback(callback))
    }

    fun queryRewardState(callback: LoginCallback<String>) {
        GameRemoteApi.fetchRawJsonNoArgs(StateCallback(callback))
    }

    fun queryRewardTime(timestamp: Long, callback: LoginCallback<String>) {
        GameRemoteApi.fetchRawJson(timestamp, DurationCallback(callback))
    }

}
