/*
 * Keeps one process-wide connection to GameProcessManagerService as a RemoteGameService. start
 * binds the service and registers an SDK init listener that forwards the init status when a
 * connection exists. The connection callbacks set or clear the service reference. On binder death
 * it is also cleared, and then, on the UI thread, the controller shows a toast, may finish
 * GameBusinessActivity, and binds again.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.app.InitListener
import com.app.Logger2
import com.app.RemoteGameService
import com.app.StringDecoder
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessManagerService

class GameBridgeServiceController private constructor() : ServiceConnection {
    companion object {
        //单例：同步懒加载
        private val instanceLazy = lazy(
            mode = LazyThreadSafetyMode.SYNCHRONIZED,
            initializer = { GameBridgeServiceController() }
        )
        val instance: GameBridgeServiceController
            get() = instanceLazy.value
    }

    /**
     * This is null until onServiceConnected and again after a disconnect or binder death, so every
     * use goes through a safe call.
     */
    private var service: RemoteGameService? = null
    private fun bindService(context: Context) {
        context.bindService(
            Intent(context, GameProcessManagerService::class.java),
            this, Context.BIND_AUTO_CREATE
        )
    }

    fun start(context: Context) {
        bindService(context)
        GameBusinessSdk.addStatusListener(object : InitListener {
            override fun onInitFinished(isInited: Boolean, delayInitEnabled: Boolean) {
                Logger2.instance.log(StringDecoder.decode(""))
                // If init finishes before the connection exists, this status is not delivered
                // here.
                service?.notifyStatus(isInited, delayInitEnabled)
            }
        })
    }

    /**
     * api服务是否已经连接
     * */
    fun isConnected() = service?.isReady ?: false
    override fun onServiceDisconnected(p0: ComponentName?) {
        Logger2.instance.log(StringDecoder.decode(""))
        service = null
    }

    override fun onServiceConnected(p0: ComponentName?, p1: IBinder?) {
        Logger2.instance.log(StringDecoder.decode(""))
        service = RemoteGameService.Stub.asInterface(p1)
        // The recipient is linked to the raw binder. A null binder leaves no recipient registered,
        // so a later death goes unnoticed.
        p1?.linkToDeath(deathRecipient, 0)
    }

    private val deathRecipient = object : IBinder.DeathRecipient {
        private fun restart(controller: GameBridgeServiceController) {
            ToastUtils.showShort(StringDecoder.decode(""))
            // With no ad provider the value defaults to true and the activity is kept. It is
            // finished only when the provider reports disabled.
            val enabled = GameBusinessSdk.adProvider?.isEnabled() ?: true
            if (!enabled) {
                ActivityUtils.finishActivity(GameBusinessActivity::class.java)
            }
            // The application context is used because the original binding context may no longer
            // be around.
            controller.bindService(GameBusinessSdk.application)
        }

        override fun binderDied() {
            Logger2.instance.log(StringDecoder.decode(""))
            // Unlinking uses the stored service, so if onServiceDisconnected has already cleared
            // it, nothing is unlinked.
            service?.asBinder()?.unlinkToDeath(
                this, 0
            )
            this@GameBridgeServiceController.service = null
            // binderDied arrives on a binder thread, so the toast, activity finish and rebind are
            // posted to the main thread.
            ThreadUtils.runOnUiThread(Runnable {
                restart(this@GameBridgeServiceController)
            })
        }
    }
}
