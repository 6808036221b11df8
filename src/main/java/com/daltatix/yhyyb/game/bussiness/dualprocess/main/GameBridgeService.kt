/*
 * Exposes a binder that routes calls, keyed by a process id, to the
 * GameContainerBridgeInterfaceProxy in the Koin scope with that id. Asynchronous calls look up a
 * proxy method by name through reflection and pass it the parsed request and a CallbackAdapter.
 * Synchronous calls invoke a one-argument method and turn its return value into a string. Each
 * entry point returns quietly on a null argument or a missing scope. Creating the service also
 * starts GameBridgeServiceController.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.app.BridgeStub
import com.app.JsCallback
import com.app.Logger2
import com.app.ProgressCallback
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.container.GameContainerBridgeInterfaceProxy
import org.koin.android.ext.android.getKoin
import org.json.JSONObject

class GameBridgeService : Service() {
    companion object {
        /**
         * Names of proxy methods whose results CallbackAdapter delivers as progress data instead
         * of completing the callback.
         */
        val progressMethods = listOf(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")

        )
    }

    private val bridgeBinder = object : BridgeStub.Base() {
        private fun callProxy(
            processId: String, methodName: String,
            requestJson: String, callback: ProgressCallback?
        ) {
            try {
                // With no scope for this id the call is skipped, and the callback receives nothing
                // from this path.
                this@GameBridgeService.getKoin().getScopeOrNull(processId)?.let {
                    val proxy = it.get<GameContainerBridgeInterfaceProxy>()
                    // A malformed request throws JSONException here, and the catch below prints
                    // it.
                    val jsonObject = JSONObject(requestJson)
                    // The method must be declared on the proxy's own class with exactly
                    // (JSONObject, JsCallback) parameters, because getDeclaredMethod does not
                    // search superclasses. Any mismatch throws NoSuchMethodException, which is
                    // printed and swallowed.
                    val method = proxy.javaClass.getDeclaredMethod(
                        methodName, JSONObject::class.java, JsCallback::class.java
                    ).apply {
                        // This allows private proxy methods to be invoked as well.
                        isAccessible = true
                    }
                    method.invoke(
                        proxy, jsonObject, CallbackAdapter(
                            methodName = methodName,
                            progressCallback = callback,
                            requestJson = requestJson
                        )
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun call(p0: String?, p1: String?, p2: String?, p3: ProgressCallback?) {
            // Any null argument drops the call without touching the callback.
            val processId = p0 ?: return
            val methodName = p1 ?: return
            val requestJson = p2 ?: return
            callProxy(processId, methodName, requestJson, p3)
        }

        override fun scheduleStartLoadGame(p0: String?) {
            val processId = p0 ?: return
            scheduleProxyStartLoadGame(processId)
        }

        private fun scheduleProxyStartLoadGame(processId: String) {
            try {
                this@GameBridgeService.getKoin().getScopeOrNull(processId)?.let {
                    val proxy = it.get<GameContainerBridgeInterfaceProxy>()
                    proxy.scheduleStartLoadGame()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun callProxySync(processId: String, methodName: String, requestJson: String): String? {
            var retValue: String? = null
            try {
                this@GameBridgeService.getKoin().getScopeOrNull(processId)?.let {
                    val proxy = it.get<GameContainerBridgeInterfaceProxy>()
                    val jsonObject = JSONObject(requestJson)
                    val method = proxy.javaClass.getDeclaredMethod(
                        methodName, JSONObject::class.java
                    ).apply {
                        isAccessible = true
                    }
                    val resp = method.invoke(proxy, jsonObject)
                    // Boolean results map to two fixed decoded strings, and strings pass through
                    // unchanged. Other objects use toString, and the null that a void method
                    // returns stays null.
                    retValue = when (resp) {
                        is Boolean -> when (resp) {
                            true -> StringDecoder.decode("")
                            false -> StringDecoder.decode("")
                        }

                        is String -> resp
                        else -> resp?.toString()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The log runs even after a failure, and in that case retValue is still null.
            Logger2.instance.log(
                StringDecoder.decode("")
                        + methodName + StringDecoder.decode("")
                        + requestJson + StringDecoder.decode("")
                        + retValue
            )
            return retValue
        }

        override fun callSync(p0: String?, p1: String?, p2: String?): String? {
            // A null argument returns null, the same as a failed or scope-less call, so callers
            // cannot tell these cases apart.
            val processId = p0 ?: return null
            val methodName = p1 ?: return null
            val requestJson = p2 ?: return null
            return callProxySync(processId, methodName, requestJson)
        }

        override fun hasScope(p0: String?): Boolean {
            val processId = p0 ?: return false
            // This only checks that the scope exists and does not resolve the proxy.
            return this@GameBridgeService.getKoin().getScopeOrNull(processId) != null
        }

        override fun showErrorView(p0: String?) {
            val processId = p0 ?: return
            showProxyErrorView(processId)
        }

        override fun hideErrorView(p0: String?) {
            val processId = p0 ?: return
            hideProxyErrorView(processId)
        }

        private fun hideProxyErrorView(processId: String) {
            // Unlike call and callSync, the error-view paths have no try/catch, so an exception
            // while resolving or calling the proxy is not caught here.
            this@GameBridgeService.getKoin().getScopeOrNull(processId)?.let {
                val proxy = it.get<GameContainerBridgeInterfaceProxy>()
                proxy.hideErrorView()
            }
        }

        private fun showProxyErrorView(processId: String) {
            this@GameBridgeService.getKoin().getScopeOrNull(processId)?.let {
                val proxy = it.get<GameContainerBridgeInterfaceProxy>()
                proxy.showErrorView()
            }
        }

    }

    override fun onBind(p0: Intent?): IBinder {
        return bridgeBinder
    }

    override fun onCreate() {
        super.onCreate()
        // Once created, the service binds back to GameProcessManagerService through the controller
        // singleton.
        GameBridgeServiceController.instance.start(this)
    }
}
